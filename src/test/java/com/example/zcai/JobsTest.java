/*
 * Drives MainActivity's everyday jobs through its WebView's clients and listeners and checks the
 * results. Each test starts the activity as a phone or a TV box, then calls the captured
 * WebViewClient, WebChromeClient, download listener or long-click listener directly, as the page
 * would. It then checks stored preferences, started intents, toasts and dialogs. Time-based
 * behaviour, such as the 30 s panel timeout and the 5 s long-press throttle, is driven by idling
 * the main looper.
 */
package com.example.zcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class JobsTest extends AppTest {
    /**
     * On a TV box, the rotate button turns the page to 270 degrees and stores both the angle and
     * the new button text. Each OK key press then steps the rotation: 270 to 90, then 90 to 0. At
     * 0 the WebView width is back to widthPixels1, and the stored chart page is the one loaded.
     */
    @Test
    public void tvBoxRotatesByButtonAndOkKey() {
        zcai.edit().putString("Url", "https://www.app.example/chart?id=7").commit();
        MainActivity activity = start(true);
        activity.button_xz.performClick();
        assertEquals(270f, activity.webView.getRotation(), 0);
        assertEquals(270, zcai.getInt("Rotation", 0));
        assertEquals("按(OK)旋转90度", zcai.getString("Rotation_text", ""));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(90f, activity.webView.getRotation(), 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(0f, activity.webView.getRotation(), 0);
        assertEquals(activity.widthPixels1, activity.webView.getLayoutParams().width);
        assertEquals("https://www.app.example/chart?id=7", shadowOf(activity.webView).getLastLoadedUrl());

        // After 30 s of main-looper time the OK key no longer changes the rotation, which stays at
        // 0.
        idle(Duration.ofSeconds(30));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(0f, activity.webView.getRotation(), 0);
    }

    @Test
    public void tvBoxSavesChartPageOnly() {
        WebViewClient client = shadowOf(start(true).webView).getWebViewClient();
        client.onPageFinished(null, "https://www.app.example/chart?id=3");
        assertEquals("https://www.app.example/chart?id=3", zcai.getString("Url", ""));
        client.onPageFinished(null, "https://www.a-very-long-site-name.example/chart?id=4");
        assertEquals("https://www.app.example/chart?id=3", zcai.getString("Url", ""));
    }

    @Test
    public void phoneGoesBackAndSavesNoChartPage() {
        MainActivity activity = start(false);
        ShadowWebView web = shadowOf(activity.webView);
        web.getWebViewClient().onPageFinished(null, "https://www.app.example/chart?id=3");
        assertFalse(zcai.contains("Url"));
        web.setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cookiesAreSetForThePageAndSaved() {
        app.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().putString("cookies", "sid=42").commit();
        MainActivity activity = start(false);
        assertEquals("sid=42", CookieManager.getInstance().getCookie("www.app.example"));
        CookieManager.getInstance().setCookie("www.app.example", "lang=zh");
        activity.onStop();
        assertEquals("sid=42; lang=zh", app.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("cookies", ""));
    }

    @Test
    public void linksPayAppAndSslErrors() {
        MainActivity activity = start(false);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "weixin://wap/pay?prepayid=1"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://www.app.example/chart?id=1"));
        assertEquals("https://www.app.example/chart?id=1", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(MainActivity.url_zcai, shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("Referer"));

        boolean[] cancelled = {false};
        client.onReceivedSslError(activity.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void downloadsCompleteOrFail() {
        MainActivity activity = start(false);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://www.app.example/v.mp4", "", null, null, 0);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = downloads.getRequest(0);
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DCIM + "/v.mp4"));
        downloadEnds(request, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().stream().anyMatch(p -> p.endsWith("/v.mp4")));

        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://www.app.example/w.mp4", "", null, null, 0);
        downloadEnds(downloads.getRequest(1), DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsTakenPickedOrCancelled() {
        MainActivity activity = start(false);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;

        chrome.onShowFileChooser(activity.webView, page, accepting("image/*"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), answers.get(0)[0]);

        // An accept type built from a zero-length char array gives a pick from the video media
        // store, and the picked uri is passed through.
        chrome.onShowFileChooser(activity.webView, page, accepting(new String(new char[0])));
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.mp4")));
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.mp4"), answers.get(1)[0]);

        chrome.onShowFileChooser(activity.webView, page, accepting("image/*"));
        // Cancelling still answers the callback, but with an empty array.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, answers.get(2).length);
    }

    /**
     * Only getAcceptTypes carries information. The other members return fixed defaults, including
     * a null createIntent.
     */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void pageImagesSavedAndSharedToWechat() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = start(false);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));

        View.OnLongClickListener press = shadowOf(activity.webView).getOnLongClickListener();
        press.onLongClick(activity.webView);
        ListAdapter menu = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals("保存图片 分享给微信好友 分享到微信朋友圈 关闭", menu.getItem(0) + " " + menu.getItem(1) + " " + menu.getItem(2) + " " + menu.getItem(3));
        press.onLongClick(activity.webView);
        assertEquals("操作过快...", ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.size() > 0);

        // Installed version code 1379 with item 1 gives a multi-send share to a friend. Version
        // 1380 with item 2 gives a single-send share to the timeline, which carries an
        // EXTRA_STREAM.
        Intent share = shareWith(activity, press, 1379, 1);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());

        share = shareWith(activity, press, 1380, 2);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // Three dialogs are expected in total: the first press and one from each shareWith call.
        // So a press on an https image, made after the throttle has passed, shows no menu.
        idle(Duration.ofSeconds(5));
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://www.app.example/a.png"));
        press.onLongClick(activity.webView);
        assertEquals(3, ShadowAlertDialog.getShownDialogs().size());
    }

    //装上该版本的微信，5秒后再长按图片，选菜单第 item 项，返回启动的分享界面
    private Intent shareWith(MainActivity activity, View.OnLongClickListener press, int versionCode, int item) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        idle(Duration.ofSeconds(5));
        press.onLongClick(activity.webView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }
}
