/*
 * Checks what MainActivity shows and loads at startup under different conditions. These cover a
 * missing network, a saved chart page on a TV box, an unreachable network-check host that later
 * recovers, and a phone with a stored address. later() is used where loading waits for background
 * threads.
 */
package com.example.zcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class StartTest extends AppTest {
    @Test
    public void startWithoutNetworkShowsNotice() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = start(false);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, activity.button_txet.getVisibility());
        assertEquals("网络未连接，请连接网络后重开软件！", activity.button_txet.getText().toString());
    }

    @Test
    public void tvBoxOpensSavedPageTurnedAndShowsPanel() throws InterruptedException {
        zcai.edit().putString("Url", "https://www.app.example/chart?id=7").putInt("Rotation", 0)
                .putString("Rotation_text", "按(OK)旋转270度").commit();
        MainActivity activity = start(true);
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        later(Duration.ZERO);
        assertEquals("https://www.app.example/chart?id=7&app=true", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(0f, activity.webView.getRotation(), 0);
        assertEquals("按(OK)旋转270度", activity.button_xz.getText().toString());
        assertEquals(View.VISIBLE, activity.button_ykq.getVisibility());
        assertTrue(activity.button_txet.getText().toString().contains(MainActivity.dl));

        // After 30 s the panel hides, and touching the WebView brings the rotate button back.
        idle(Duration.ofSeconds(30));
        assertEquals(View.GONE, activity.button_ykq.getVisibility());
        long now = SystemClock.uptimeMillis();
        activity.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, activity.button_xz.getVisibility());
    }

    @Test
    public void tvBoxTurnsByDefaultAndWaitsForNetwork() throws InterruptedException {
        MainActivity.url_baidu = "nohost.invalid";
        MainActivity activity = start(true);
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(90f, activity.webView.getRotation(), 0);
        assertEquals(activity.heightPixels1, activity.webView.getLayoutParams().width);
        assertEquals(activity.widthPixels1, activity.webView.getLayoutParams().height);
        later(Duration.ofSeconds(5));
        assertEquals("网络不正常，重新请求第1次！", activity.button_txet.getText().toString());

        // Once the check host answers, the next retry within 10 s loads url_zcai and hides the
        // notice.
        MainActivity.url_baidu = "localhost";
        later(Duration.ofSeconds(10));
        assertEquals("https://www.app.example/wode?app=true", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.button_txet.getVisibility());
    }

    @Test
    public void phoneAsksPermissionsAndOpensSiteRoot() {
        zcai.edit().putString("Url", "https://www.app.example/wode?app=true&dl=1").commit();
        MainActivity activity = start(false);
        assertEquals("https://www.app.example", shadowOf(activity.webView).getLastLoadedUrl());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
    }
}
