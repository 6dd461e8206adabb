/*
 * Shared base for the Robolectric tests. Before each test it points MainActivity's two addresses
 * at test values. It starts the activity as a phone or a TV box. Its helpers let background
 * threads and the main looper catch up.
 */
package com.example.zcai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;

//测试的共用部分：以手机或电视盒子启动 MainActivity，网络检测指向本机
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences zcai = app.getSharedPreferences("zcai", Context.MODE_PRIVATE);
    Set<Thread> before;

    @Before
    public void pointAtThisMachine() {
        MainActivity.url_zcai = "https://www.app.example/wode?app=true";
        MainActivity.url_baidu = "localhost";
    }

    /**
     * A TV box is simulated by setting the telephony phone type to none. The thread snapshot taken
     * just before setup marks which threads later() waits for.
     */
    MainActivity start(boolean tv) {
        if (tv) {
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        }
        before = Thread.getAllStackTraces().keySet();
        return Robolectric.setupActivity(MainActivity.class);
    }

    //等启动后新开的线程（ping、读取更新）结束，界面线程再走过这段时间，并执行线程送回的工作
    void later(Duration duration) throws InterruptedException {
        // This runs two passes. The first joins threads, then advances the main looper by the
        // duration, which may start more threads. The second joins those threads and runs their
        // posted work without moving time further.
        for (int i = 0; i < 2; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && !thread.isDaemon()) {
                    // Each join is capped at 10 s, so a thread that never ends slows the test but
                    // does not hang it.
                    thread.join(10000);
                }
            }
            idle(i == 0 ? duration : Duration.ZERO);
        }
    }

    //系统下载管理器报告下载结束（成功或失败）
    void downloadEnds(DownloadManager.Request request, int status) {
        // A DownloadManager query on this request returns the status set on the shadow. idle(ZERO)
        // then runs the receivers on the main looper.
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle(Duration.ZERO);
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
