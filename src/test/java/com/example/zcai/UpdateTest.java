/*
 * Tests the version check and APK download. A local HttpServer answers every plain-HTTP request
 * for /updatenew.txt, because the http proxy properties point at it. Each test sets the reply
 * text, and optionally one host that gets a 404, before starting the activity. It then lets the
 * update thread finish with later() and inspects preferences, url_zcai and the shadow
 * DownloadManager's requests.
 */
package com.example.zcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

//更新地址由本机的HTTP服务代答（http.proxyHost 指向它）
public class UpdateTest extends AppTest {
    static final String APK = "http://update.app.example/zcai.apk";
    HttpServer server;
    String reply;
    /**
     * Requests whose Host header equals this value get a 404. The default value never matches a
     * real host here, so all hosts get a 200.
     */
    String hostDown = "";
    ShadowDownloadManager downloads;

    @Before
    public void serveUpdates() throws IOException {
        // Port 0 lets the OS pick a free port, which is then read back from getAddress for the
        // proxy property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/updatenew.txt", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The body is sent even with a 404, so the client must go by the status code and not
            // by the content.
            exchange.sendResponseHeaders(hostDown.equals(exchange.getRequestHeaders().getFirst("Host")) ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After
    public void stopServing() {
        // Clearing the proxy properties keeps later tests from routing HTTP through a stopped
        // server.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Builds a three-line reply of name:JSON pairs, with the phone and TV entries each carrying a
     * version, a site url and the APK file.
     */
    static String reply(String phoneVersion, String tvVersion) {
        return "phoneapp:{\"version\":\"" + phoneVersion + "\",\"url\":\"https://phone.example\",\"file\":\"" + APK + "\"}\n"
                + "tvapp:{\"version\":\"" + tvVersion + "\",\"url\":\"https://tv.example\",\"file\":\"" + APK + "\"}\n"
                + "winapp:{}";
    }

    @Test
    public void newVersionMovesSiteAndInstallsApk() throws InterruptedException {
        reply = reply("2.0", "1.0");
        start(false);
        later(Duration.ofMinutes(2));
        assertEquals("https://phone.example/wode?app=true&dl=" + MainActivity.dl, zcai.getString("Url", ""));
        assertEquals(zcai.getString("Url", ""), MainActivity.url_zcai);

        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(APK), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/智彩电子图.apk"));
        downloadEnds(request, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void tvBoxAsksSecondHostKeepsChartPageAndSameVersionDownloadsNothing() throws InterruptedException {
        zcai.edit().putString("Url", "https://www.app.example/chart?id=5").commit();
        reply = reply("2.0", "1.0");
        hostDown = "update.app.example";
        start(true);
        later(Duration.ofMinutes(2));
        assertEquals("https://tv.example/chart?id=5", MainActivity.url_zcai);
        assertEquals("https://www.app.example/chart?id=5", zcai.getString("Url", ""));
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void replyWithoutPhoneappShowsFailure() throws InterruptedException {
        reply = "busy";
        MainActivity activity = start(false);
        later(Duration.ofMinutes(2));
        assertEquals("获取动态地址失败，请关闭软件重试！", activity.button_txet.getText().toString());
    }

    @Test
    public void failedApkDownloadSaysSoOnce() {
        new DownloadUtils(app, APK, "zcai.apk");
        downloadEnds(downloads.getRequest(0), DownloadManager.STATUS_FAILED);
        downloadEnds(downloads.getRequest(0), DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
