/*
 * Runs the app like a user would and prints what is on screen. It starts MainActivity as a phone
 * or TV box and waits for its startup threads. It then prints the loaded URL and rotation, and
 * walks the view tree, printing each visible text view.
 */
package com.example.zcai;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

//启动软件：mvn -q test -Dtest=Launch（电视盒子加 -Dtv=true），打印屏幕上显示的内容
public class Launch extends AppTest {
    @Test
    public void start() throws InterruptedException {
        // Boolean.getBoolean reads the system property tv, so a missing property means phone.
        MainActivity activity = start(Boolean.getBoolean("tv"));
        later(Duration.ZERO);
        System.out.println("WebView: " + shadowOf(activity.webView).getLastLoadedUrl() + ", rotation " + activity.webView.getRotation());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk. A view that is not VISIBLE prunes its whole subtree, and views that are
     * neither text views nor groups print nothing.
     */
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
