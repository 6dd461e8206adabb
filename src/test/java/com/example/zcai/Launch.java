package com.example.zcai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

//启动软件：mvn -q test -Dtest=Launch（电视盒子加 -Dtv=true），打印屏幕上显示的内容
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        MainActivity.url_baidu = "localhost";
        if (Boolean.getBoolean("tv")) {
            TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("WebView: " + shadowOf(activity.bbb).getLastLoadedUrl() + ", rotation " + activity.bbb.getRotation());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
