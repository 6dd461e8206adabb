/*
 * Hosts a full-screen WebView front end for a remote site and adapts it to two device kinds,
 * decided once in onCreate from the telephony phone type and kept in sj_app. Devices that report
 * no phone radio get a rotatable layout, driven by on-screen buttons and the remote's OK key, and
 * probe the network by ping before loading the last saved chart page. Phone devices load the site
 * root, can long-press embedded images to save or share them, and can upload files through a
 * chooser whose result comes back in onActivityResult. Cookies are copied into SharedPreferences
 * on start and stop, and setCookies writes them back into CookieManager whenever a page address is
 * loaded. Two minutes after creation a background thread fetches an update descriptor, which can
 * change the static base address url_zcai and the saved page and compares the app version.
 */
package com.example.zcai;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Base address of the site and the Referer sent with every in-page navigation. It is static
     * and not final, because gethttpresult replaces it from a background thread with the address
     * read from the update descriptor.
     */
    static String url_zcai = "https://www.app.example/wode?app=true";
    /**
     * Host handed to ping in checkNetwork. It has no scheme, because ping takes a host name and
     * not a URL.
     */
    static String url_baidu = "www.baidu.com";
    /**
     * True for the phone layout and false for the rotated remote-key layout. onCreate sets the
     * final value, and onPageFinished, dispatchKeyEvent and gethttpresult branch on it.
     */
    boolean sj_app = true;
    /**
     * Result of the most recent ping. afterPing writes it on a worker thread, and DelayExecution
     * reads it on the UI thread inside the Runnable that afterPing posts afterwards.
     */
    boolean network;
    SharedPreferences preferences;
    Button button_xz ;
    Button button_ykq ;
    Button btn4;
    TextView button_txet;
    TextView textView;
    /**
     * Address that is currently loaded or about to be loaded. onCreate, XuanZhuan and
     * gethttpresult rebuild it from the "Url" preference.
     */
    static String Url_1 = "";
    /**
     * Screen size in pixels, captured once in onCreate. The rotated layouts swap these two values
     * so the turned WebView still fills the screen.
     */
    int widthPixels1;
    int heightPixels1;
    /**
     * Image decoded from the last long-pressed data: URL. The context menu handlers read it, so it
     * must be set before openContextMenu is called.
     */
    Bitmap bitmap;
    /**
     * Contact number shown in the remote-mode hint. gethttpresult also appends it as the dl query
     * parameter of the new base address.
     */
    static String dl = "13800000000";
    byte[] bitmapArray ;
    /**
     * ID of the most recent DownloadManager request. The completion receiver only queries this ID,
     * so starting a second download before the first finishes replaces the one being watched.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    String MP4_Name;
    File file;
    /**
     * Throttle flag for long presses. It is cleared on a press and restored 5 seconds later, so a
     * second press inside that window only shows a toast.
     */
    boolean LongPress_img = true;
    /**
     * Application context stored in onCreate, so getContext returns null before the first activity
     * is created.
     */
    private static Context context;
    /**
     * Filesystem path of the image written by shareImageToWechat. The delayed delete and the media
     * scan both use it.
     */
    String img_path;
    /**
     * Photo path planned for a camera capture, or an empty string when the gallery chooser was
     * opened. onActivityResult uses this value to tell the two flows apart.
     */
    private String Path_name;
    private Uri imageUri;
    /**
     * Single-Uri callback from the older openFileChooser hook. It must be answered exactly once
     * and is then set to null.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Multi-Uri callback from onShowFileChooser. onActivityResult answers it with the picked or
     * captured file, or with an empty array on cancel, and then clears it.
     */
    public ValueCallback<Uri[]> filesPathCallback;
    InputStream inputStream = null;
    InputStream inputStream2 = null;
    BufferedReader bufferedReader = null;
    BufferedReader bufferedReader2 = null;

    /**
     * Configures the WebView with JavaScript, DOM storage, zoom, cache and multiple windows, then
     * wires the download listener, the file chooser hooks and the navigation hooks. It then picks
     * one of the two layouts. The remote-key layout restores the saved rotation, swaps width and
     * height for 90 or 270 degrees and loads the page only after a ping succeeds. The phone layout
     * loads the site root at once and enables the long-press image menu. Both layouts schedule the
     * update check two minutes later.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.text_WebView);
        webView.setBackgroundColor(Color.rgb(240,240,240));
        button_xz = findViewById(R.id.button_xz);
        button_ykq = findViewById(R.id.button_ykq);
        textView = findViewById(R.id.tv_main_desc);
        button_txet = findViewById(R.id.button_txet);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels1 = dm.widthPixels;
        heightPixels1 = dm.heightPixels;

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);

        //其缓存模式如下：
        // LOAD_CACHE_ONLY 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT （默认）根据cache-control决定是否从网络上取数据
        // LOAD_NO_CACHE 不使用缓存，只从网络获取数据
        // LOAD_CACHE_ELSE_NETWORK 只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);
        webView.setKeepScreenOn(true);
        webSettings.setDatabaseEnabled(true);

        //适应屏幕，支持缩放
        webSettings.setLoadWithOverviewMode(true);

        context = this.getApplicationContext();
        // This only warns the user. Loading still goes ahead below, and in the remote-key layout
        // the ping retries in DelayExecution show their own messages.
        if(!isConnect(context)){
            button_txet.setVisibility(View.VISIBLE);
            button_txet.setText("网络未连接，请连接网络后重开软件！");
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Toast.makeText(context, "开始下载", Toast.LENGTH_LONG).show();
                // The page's Content-Disposition and MIME type are not passed on, so
                // downloadBySystem guesses the file name from the URL alone.
                downloadBySystem(url, null, null);
            }
        });

        // Both chooser hooks store their callback in a field and open the picker. The answer
        // arrives later in onActivityResult, which must answer and clear whichever callback is
        // set.
        webView.setWebChromeClient(new WebChromeClient() {
            // For Android  >= 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                filePathCallback = valueCallback;
                if (acceptType != null) {
                    openCustomServiceProcess(acceptType);
                }
            }
            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filesPathCallback = filePathCallback;
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                    // Only the first accept type is used. An empty first type opens the gallery
                    // chooser, and any other type opens the camera chooser.
                    openCustomServiceProcess(fileChooserParams.getAcceptTypes()[0]);
                }
                // Returning true tells the WebView that this activity takes charge of the
                // callback, which is answered in onActivityResult.
                return true;
            }
        });

        preferences = getSharedPreferences("zcai", MODE_PRIVATE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment scheme links are handed to whatever app handles ACTION_VIEW for them.
                // All other links are loaded inside this WebView with url_zcai as the Referer.
                if (url.startsWith("weixin://wap/pay?")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", url_zcai);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
            }


            //加载页面结束后，保存当前图表页地址
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.indexOf("/chart") != -1 && url.indexOf("/chart") < 30 && sj_app != true) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Url","" + url);
                    editor.commit();
                }
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page whose certificate check fails is not shown at all.
                handler.cancel();
            }
        });

        // sj_app ends up equal to isTabletDevice(context), because the next if/else assigns it in
        // both branches.
        if (!hasSimCard(context)) {
            sj_app = false;
        }
        if (!isTabletDevice(context)) {
            sj_app = false;
        } else {
            sj_app = true;
        }
        if (!sj_app) {
            SanAnJian();
            // The hint text is set here but stays hidden until SanAnJian shows the buttons;
            // SanAnJian is called just above, so it is shown at start.
            button_txet.setText("注意：打开软件<按摇控器(OK)键旋转屏幕>30秒内有效!" + "\n" +
                    " 设置界面、颜色、字体、微信自动发图等功能和软件安装维护 请联系手机(微信):" + dl);
            Url_1 = preferences.getString("Url", url_zcai);
            //提醒APP语句
            if(Url_1.indexOf("app=true") == -1){
                Url_1 = Url_1 + "&app=true";
            }
            // The default of 90 means a first launch already shows the page turned by 90 degrees.
            int Rotation = preferences.getInt("Rotation", 90);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
            // When the view is turned by 90 or 270 degrees, its unrotated width must equal the
            // screen height. For example, on a 1920x1080 screen the layout becomes 1080 wide and
            // 1920 high, and after rotation it covers 1920x1080.
            if (Rotation == 90 || Rotation == 270) {
                lp.width = heightPixels1;//修改宽
                lp.height = widthPixels1;//修改高
            } else {
                lp.width = widthPixels1;//修改宽
                lp.height = heightPixels1;//修改高
            }
            lp.setMargins(0, 0, 0, 0);
            webView.setRotation(Rotation);
            webView.setLayoutParams(lp);

            // A delay of 0 still runs the ping on a worker thread. DelayExecution therefore always
            // sees a fresh network value before it decides whether to load.
            afterPing(new Runnable() {
                @Override
                public void run() {
                    DelayExecution();
                }
            }, 0);
            // The saved label is the state of the rotation cycle, because XuanZhuan picks the next
            // rotation by comparing this text.
            button_xz.setText(preferences.getString("Rotation_text", "按(OK)旋转270度"));
            button_xz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XuanZhuan(preferences, widthPixels1, heightPixels1);
                }
            });

            //按屏幕跳出遥控器
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch toggles the remote buttons, and returning false still lets the
                    // WebView handle the tap.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SanAnJian();
                    }
                    return false; // 返回 false 以便事件继续传递到 WebView进行点击
                }
            });
        } else {
            judgePermission();

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Url_1 = preferences.getString("Url", url_zcai);
            if(Url_1.indexOf("/wode") != -1){
                Url_1 = Url_1.substring(0,Url_1.indexOf("/wode"));
            }
            if(Url_1.indexOf("/chart") != -1){
                Url_1 = Url_1.substring(0,Url_1.indexOf("/chart"));
            }
            webView.loadUrl(Url_1);
            // Cookies are written after loadUrl is called, so they reach CookieManager while the
            // first request is already in flight.
            setCookies(Url_1);

            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The 5-second reset is scheduled before the hit test, so the throttle applies
                    // even when the press was not on an image.
                    if (LongPress_img) {
                        LongPress_img = false;
                        //过5秒后允许进行下一次使用
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //允许继续进行
                                LongPress_img = true;
                            }
                        }, 5000); // 设置延迟时间为 5 秒

                    WebView.HitTestResult result = webView.getHitTestResult();
                    // Only inline images are handled. An extra such as
                    // "data:image/png;base64,<payload>" splits at the comma, and element 1 is the
                    // Base64 payload that gets decoded.
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE && result.getExtra().startsWith("data:")) {
                        String imageUrl = result.getExtra();
                        String[] imageUrl2 = imageUrl.split(",");

                        bitmapArray = Base64.decode(imageUrl2[1], Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                            // Registering right before opening ensures the WebView has a context
                            // menu, whose items act on the bitmap just decoded.
                            registerForContextMenu(v);
                            openContextMenu(v);
                    }
                    } else {
                        Toast.makeText(context, "操作过快...", Toast.LENGTH_LONG).show();
                    }
                    // 返回true，表示长按事件已处理
                    return true;
                }
            });
        }
        // Runs the update check once, two minutes after creation, in both layouts. DelayExecution
        // can also trigger it after a late ping success.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gethttpresult();
            }
        }, 2 * 60 * 1000); // 设置延迟时间为 2 分钟
    }

    /**
     * Replays the cookie string saved by saveCookies into CookieManager for the host of url. Each
     * ";"-separated piece is split at its first "=". For example, "sid=abc; lang=zh" sets
     * "sid=abc" and then " lang=zh", keeping the leading space. An empty or null saved string sets
     * nothing.
     */
    public void setCookies(String url) {
        HashMap<String, String> cookieMap = new HashMap<>();
        SharedPreferences preferences = getSharedPreferences("cookie", MODE_PRIVATE);
        String cookies = preferences.getString("cookies", "");
        if (!TextUtils.isEmpty(cookies)) {
            String[] cookiearray = cookies.split(";");
            for (int i = 0; i < cookiearray.length; i++) {
                int index = cookiearray[i].indexOf("=");
                String key = cookiearray[i].substring(0, index);
                String value = cookiearray[i].substring(index + 1);
                CookieManager.getInstance().setCookie(getDomain(url), key + "=" + value);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on both stop and start keeps the stored copy current with whatever CookieManager
        // holds for the url_zcai host.
        saveCookies();
    }

    @Override
    protected void onStart() {
        super.onStart();
        saveCookies();
    }

    private String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            int index = url.indexOf('/');
            url = url.substring(0, index);
        }
        return url;
    }

    private void saveCookies() {
        // Always reads the cookies for the url_zcai host, so if the update check changes that
        // host, cookies of the old host are no longer saved.
        String cookies = CookieManager.getInstance().getCookie(getDomain(url_zcai));
        SharedPreferences preferences = getSharedPreferences("cookie", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cookies", cookies);
        editor.commit();
    }

    //查询url
    public static boolean checkNetwork(String ipAddress) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec("ping -c 3 " + ipAddress);
            int status = process.waitFor();
            if (status == 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    //返回键与OK键处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //计算点击返回
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            if (!sj_app) {
                System.exit(0);
            } else {
                webView.goBack();   //后退
            }
            return true;
        }else if (button_ykq.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
        && event.getAction() == KeyEvent.ACTION_DOWN
        && event.getRepeatCount() == 0) {
                XuanZhuan(preferences, widthPixels1, heightPixels1);
                return true;
        }
            return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed both here and in finish, and the field is not cleared, so both
        // calls can run on the same instance.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void finish() {
        if (webView != null) {
            webView.destroy();
        }
        super.finish();
    }

    /**
     * Toggles the remote controls using button_ykq's visibility as the state. Showing them
     * schedules a hide 30 seconds later. Earlier hide timers are not cancelled, so one still
     * pending can hide the controls sooner.
     */
    public void SanAnJian() {
        if (button_ykq.getVisibility() == View.GONE) {
            button_xz.setVisibility(View.VISIBLE);
            button_ykq.setVisibility(View.VISIBLE);
            button_txet.setVisibility(View.VISIBLE);
            timer30();
        } else {
            SanAnJian_yc();
        }
    }

    public void SanAnJian_yc() {
        button_xz.setVisibility(View.GONE);
        button_ykq.setVisibility(View.GONE);
        button_txet.setVisibility(View.GONE);
    }

    private void timer30() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //放30秒执行的代码操作
                SanAnJian_yc();
            }
        }, 30000); // 设置延迟时间为 30 秒
    }

    /**
     * Advances a three-step cycle keyed on the button text: 270 degrees, then 90, then none, then
     * back to 270. Each step writes the angle and the next label to preferences and sizes the
     * layout, swapping width and height for 90 and 270. If the text matches none of the labels,
     * nothing rotates and the page is only reloaded. The parameters shadow the fields of the same
     * names.
     */
    public void XuanZhuan(SharedPreferences preferences, int widthPixels1, int heightPixels1) {
        String rotationText = button_xz.getText().toString();
        // Reloads the saved "Url" as stored, so the "&app=true" added in onCreate is not re-added
        // here.
        Url_1 = preferences.getString("Url", url_zcai);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
        SharedPreferences.Editor editor = preferences.edit();
        if (rotationText.equals("按(OK)旋转270度")) {
            button_xz.setText("按(OK)旋转90度");
            webView.setRotation(270);
            textView.setRotation(270);
            editor.putInt("Rotation", 270);
            editor.putString("Rotation_text", "按(OK)旋转90度");

            lp.width = heightPixels1;//修改宽
            lp.height = widthPixels1;//修改高
        } else if (rotationText.equals("按(OK)旋转90度")) {
            button_xz.setText("按(OK)不旋转");
            webView.setRotation(90);
            textView.setRotation(90);
            editor.putInt("Rotation", 90);
            editor.putString("Rotation_text", "按(OK)不旋转");

            lp.width = heightPixels1;//修改宽
            lp.height = widthPixels1;//修改高
        } else if (rotationText.equals("按(OK)不旋转")) {
            button_xz.setText("按(OK)旋转270度");
            webView.setRotation(0);
            textView.setRotation(0);
            editor.putInt("Rotation", 0);
            editor.putString("Rotation_text", "按(OK)旋转270度");

            lp.width = widthPixels1;//修改宽
            lp.height = heightPixels1;//修改高

        }
        webView.setLayoutParams(lp);

        webView.loadUrl(Url_1);
        setCookies(Url_1);
        // The edits are committed after the reload is started. They are made only in the matched
        // branches, so an unmatched label commits an empty edit.
        editor.commit();
    }
    //判断是否电视精灵
    public boolean isTabletDevice(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        return phoneType != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        // Both an absent and an unknown SIM state count as no card.
        if(simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            result = false;
        }
        return result;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Fetches an update descriptor on a new thread, trying the first address and then the second.
     * The first response containing "phoneapp" ends the loop. A response without it shows a
     * failure message and moves on, and an exception only moves on. The matched section can
     * replace url_zcai, update the saved page and pass the file address on when the version string
     * differs.
     */
    public void gethttpresult(){
        //接着，使用getInputStream/getOutputStream("通过流" 这种网络通信的方式)进行数据的读(读取服务端返回的信息)/写(向服务端发送信息)。
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 2; i++) {
                    String httpUrl = "";
                    //依次尝试两个更新地址
                    if (i == 0) {
                        httpUrl = "http://update.app.example/updatenew.txt";
                    } else if (i == 1) {
                        httpUrl = "http://update.backup.example/updatenew.txt";
                    }
                    InputStream inputStream = null;
                    BufferedReader bufferedReader = null;

                    try {
                        URL url = new URL(httpUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                        //设置连接和读取超时时间
                        connection.setConnectTimeout(60 * 1000);    //60秒
                        connection.setReadTimeout(60 * 1000);       //60秒

                        inputStream = connection.getInputStream();//获取输入流
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer stringBuffer = new StringBuffer();
                        String str = "";
                        // Lines are joined without separators, so the offsets below work on one
                        // continuous string.
                        while ((str = bufferedReader.readLine()) != null) {
                            stringBuffer.append(str);
                        }
                        String response = stringBuffer.toString();
                        String version = getVersion();

                        //从返回内容中匹配app格式
                        if(response.indexOf("phoneapp") != -1 ) {

                            String dqapp = "";
                            if (sj_app != true) {
                                // The descriptor must list the sections in the order phoneapp,
                                // tvapp, winapp, because each section is cut from its own marker
                                // up to the next one. The remote-key layout takes the tvapp part
                                // and phones take the phoneapp part.
                                dqapp = response.substring(response.indexOf("tvapp:{"), response.indexOf("winapp:{"));
                            } else {
                                dqapp = response.substring(response.indexOf("phoneapp:{"), response.indexOf("tvapp:{"));
                            }
                            //从Json串中匹配版本更新号
//{"version":0,"url":"","file":""}
                            String httpVersion = "";
                            String httpURL = "";
                            String httpFile = "";

                            httpVersion = dqapp.substring(dqapp.indexOf("version") + 10, dqapp.indexOf("url") - 3);
                            //从Json串中匹配url
                            httpURL = dqapp.substring(dqapp.indexOf("url") + 6, dqapp.indexOf("file") - 3);
                            httpFile = dqapp.substring(dqapp.indexOf("file") + 7, dqapp.indexOf("}") - 1);
                            Url_1 = preferences.getString("Url", url_zcai);
                            // This field is static and is written from the worker thread. Later
                            // navigations from this point send the new address as their Referer.
                            url_zcai = httpURL + "/wode?app=true&dl=" + dl;
                            if(Url_1.indexOf("/chart") != -1) {
                                String replace1 = Url_1.substring(0,Url_1.indexOf("/chart"));
                                url_zcai = Url_1.replace(replace1,httpURL);
                            }else {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Url", "" + url_zcai);
                                editor.commit();
                            }

                            // Versions are compared as strings for exact equality, so any
                            // difference, including a lower server version, passes the file
                            // address and an .apk name to DownloadUtils.
                            if (!httpVersion.equals(version)) {
                                new DownloadUtils(context, httpFile, "智彩电子图.apk");
                            }
                            break;
                        }else {
                            //显示动态地址获取失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    button_txet.setVisibility(View.VISIBLE);
                                    button_txet.setText("获取动态地址失败，请关闭软件重试！");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        try {
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }).start();
    }

    //得到当前版本号
    public String getVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    //链接框架
    private void DelayExecution() {
        if (network) {
            // 在这里执行加载操作的代码
            webView.loadUrl(Url_1);
        } else {
            //过5秒再判断一次
            afterPing(new Runnable() {
                @Override
                public void run() {
                    if (network) {
                        // 在这里执行加载操作的代码
                        webView.loadUrl(Url_1);
                        button_txet.setVisibility(View.GONE);
                    } else {
                        button_txet.setVisibility(View.VISIBLE);
                        button_txet.setText("网络不正常，重新请求第1次！");
                        afterPing(new Runnable() {
                            @Override
                            public void run() {
                                if (network) {
                                    // 在这里执行加载操作的代码
                                    webView.loadUrl(Url_1);
                                    button_txet.setVisibility(View.GONE);
                                } else {
                                    button_txet.setVisibility(View.VISIBLE);
                                    button_txet.setText("网络不正常，重新请求第2次！");
                                    afterPing(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (network) {
                                                // 在这里执行加载操作的代码
                                                gethttpresult();
                                                webView.loadUrl(Url_1);
                                                button_txet.setVisibility(View.GONE);
                                            } else {
                                                button_txet.setVisibility(View.VISIBLE);
                                                button_txet.setText("网络不正常,请检查网络、确保网络正常后重新打开软件或重启设备！");
                                            }
                                        }
                                    }, 15 * 1000); // 设置延迟时间为 15 秒
                                }
                            }
                        }, 10 * 1000); // 设置延迟时间为 10 秒
                    }
                }
            }, 5 * 1000); // 设置延迟时间为 5 秒
        }
        setCookies(Url_1);
    }

    //过delay毫秒后在后台线程ping url_baidu，结果存入network，再回界面线程执行next
    private void afterPing(final Runnable next, long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        network = checkNetwork(url_baidu);
                        runOnUiThread(next);
                    }
                }).start();
            }
        }, delay);
    }

    /**
     * Writes the bitmap as a PNG named by the current time in milliseconds into DCIM. The scan is
     * given the folder path rather than the new file.
     */
    private void saveImage(Bitmap bitmap) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdcardFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);//返回sdcard的路径，如果有外接SDcard,这个返回的路径不包含外接SDcard路径
                if (!sdcardFile.exists()) {
                    sdcardFile.mkdirs();//创建文件
                }
                String fileName = Calendar.getInstance().getTimeInMillis() + ".png";
                file = new File(sdcardFile, fileName);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                                String[] paths = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()}; // 设置文件夹路径
                MediaScannerConnection.scanFile(context, paths, null, null);

            } else {
                Toast.makeText(context, "没有储存空间", Toast.LENGTH_SHORT).show();
            }
        }  catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
    //保存视图截屏
    private void viewSaveToImage(View view) {
        //允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        // 设置清晰度
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // 默认背景透明,设置背景颜色
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap sbitmap = loadBitmapFromView(view);

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdcardFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);//返回sdcard的路径，如果有外接SDcard,这个返回的路径不包含外接SDcard路径
                if (!sdcardFile.exists()) {
                    sdcardFile.mkdirs();//创建文件
                }
                String fileName = Calendar.getInstance().getTimeInMillis() + ".png";
                File file = new File(sdcardFile, fileName);

                //使用输入流写入sdcard
                FileOutputStream out = new FileOutputStream(file);
                //输入流写入到这个流
                sbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                String[] paths = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()}; // 设置文件夹路径
                MediaScannerConnection.scanFile(context, paths, null, null);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "没有储存空间", Toast.LENGTH_SHORT).show();
            }
        }  catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        }
        //销毁view的缓存
        view.destroyDrawingCache();
    }

    //获取系统快照
    private Bitmap loadBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        c.drawColor(0xFFFFFFFF); 	/*如果不设置canvas画布为白色，则生成透明*/
        view.layout(0, 0, w, h);    //渲染view
        view.draw(c);

        return bmp;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The item ids 1 to 4 are the cases in onContextItemSelected. Item 4 has no case and only
        // closes the menu.
        menu.add(0, 1, 0, "保存图片");
        menu.add(0, 2, 0, "分享给微信好友");
        menu.add(0, 3, 0, "分享到微信朋友圈");
        menu.add(0, 4, 0, "关闭");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Toast.makeText(context, "图片保存中...", Toast.LENGTH_LONG).show();
                // An empty type makes shareImageToWechat take its save-only branch, so this menu
                // item saves the image and does not share it.
                shareImageToWechat(bitmap, "", "");
                break;
            case 2:
                // 动态本地地址分享到微信
                shareImageToWechat(bitmap, "com.tencent.mm.ui.tools.ShareImgUI", "分享");
                break;
            case 3:
                shareImageToWechat(bitmap, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "分享");
                break;
        }
        return super.onContextItemSelected(item);
    }

    //分享图片到微信 com.tencent.mm.ui.tools.ShareToTimeLineUI 朋友圈
    //       分享到微信好友的：com.tencent.mm.ui.tools.ShareImgUI
    public void shareImageToWechat(Bitmap bitmap, String typename, String type) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fileName = Calendar.getInstance().getTimeInMillis() + "";
                ArrayList<Uri> imageUris = new ArrayList<>();
                Uri uri;
                if(context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) { //如果在Android7.0以上,通过MediaStore插入图片获取Uri
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,fileName, null));
                    img_path = getRealPathFromURI(uri);
                } else{
                    // 创建图片文件
                    File imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);//返回sdcard的路径，如果有外接SDcard,这个返回的路径不包含外接SDcard路径
                    if (!imgDir.exists()) {
                        imgDir.mkdirs();//创建文件
                    }
                    file = new File(imgDir, fileName + ".jpg");

                    FileOutputStream out = new FileOutputStream(file);
                    //输入流写入到这个流
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    uri = Uri.fromFile(file);
                    img_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + fileName + ".jpg";
                }
                // The branch depends on the reference of type being the literal passed by menu
                // items 2 and 3. Item 1 passes "" and goes to the save path.
                if ("分享" == type){
                    imageUris.add(uri); // 添加你想要分享的图片路径
                    Intent wechatIntent = new Intent();
                    wechatIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    wechatIntent.setComponent(new ComponentName("com.tencent.mm", typename));
                    wechatIntent.setType("image/*");

                    int versionCode = getVersionCode(context,"com.tencent.mm");
                    // getVersionCode returns 0 when the target app is not installed, which selects
                    // the multiple-image form; startActivity then fails into the catch.
                    if (versionCode < 1380) {
                        // 微信版本1380之前,使用多图分享接口
                        wechatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        wechatIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    } else {
                        // 微信版本1380及以后,使用单图分享接口
                        wechatIntent.setAction(Intent.ACTION_SEND);
                        wechatIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    startActivity(wechatIntent);
                    // The stored copy is deleted 10 seconds after sharing. The receiving app must
                    // have read it by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 删掉url文件
                            File file2 = new File(img_path);
                            file2.delete();
                        }
                    }, 10 * 1000); // 设置延迟时间为 10 秒

                } else {
                    MediaScannerConnection.scanFile(context, new String[]{img_path}, null, null);
                    Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "没有储存空间", Toast.LENGTH_SHORT).show();
            }
        }  catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the installed versionCode of packageName, or 0 if the package cannot be found.
     */
    public static int getVersionCode(Context context, String packageName) {
       try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
           return packageInfo.versionCode;
       } catch (Exception e) {
          e.printStackTrace();
          return 0;
       }
    }
/**
 * 下载文件
 *
 * @param url                文件网络地址
 * @param contentDisposition 含文件名的Content-Disposition
 * @param mimetype           文件 MINE 类型
 */
private void downloadBySystem(String url, String contentDisposition,
                              String mimetype) {

    // Queues the download with DownloadManager into DCIM, allowed on both Wi-Fi and mobile data
    // and while roaming. The guessed file name is kept in MP4_Name for the completion scan. A
    // receiver is registered for every call.
    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    // 指定下载地址
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.allowScanningByMediaScanner();
    // 设置允许使用的网络类型
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
    request.setAllowedOverRoaming(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        request.setRequiresDeviceIdle(false);
        request.setRequiresCharging(false);
    }
    // 设置文件存放目录
    String filename = URLUtil.guessFileName(url, contentDisposition,
            mimetype);
    MP4_Name = filename;
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, filename);
    // 添加请求，得到下载ID
    downloadId = downloadManager.enqueue(request);
    // 注册广播接收者，监听下载状态
    context.registerReceiver(receiver,
            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
}
    //声明一个广播接收者
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 创建一个查询对象，用于查询下载状态
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The path is rebuilt from MP4_Name, so a second download started before
                        // this one finishes changes which file gets scanned.
                        String MP4_url = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + MP4_Name;
//需要更新相册MP4或图片先执行此操作
                        MediaScannerConnection.scanFile(context, new String[]{MP4_url}, null, null);
                        Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        context.unregisterReceiver(receiver);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        // 取消广播注册
                        context.unregisterReceiver(receiver);
                        break;

                }
            }
        }
    };

    /**
     * Reads the DATA column, which holds the filesystem path of a media content Uri. Any failure,
     * such as a null cursor or a missing row, returns null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Maps the URL's extension to a MIME type. For example, "a/b.png" gives "image/png". It
     * returns null when the extension or the mapping is unknown.
     */
    private String getMIMEType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ext != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return null;
    }

    /**
     * 判断权限
     */
    protected void judgePermission() {
        // On Android 6.0 and newer the request is made only when write storage is not yet granted.
        // It does not wait for the answer, so loading continues at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_SETTINGS,
                                Manifest.permission.CAMERA
                        }, 100);
            }
        }
    }

    /**
     * An empty accept type sets Path_name to "" and offers video and image picking (request 0).
     * Any other type plans a DCIM photo named IMG_ plus the date and time, and offers the camera
     * next to the image picker (request 1). onActivityResult tells the two flows apart by
     * Path_name.
     */
    private void openCustomServiceProcess(String acceptType) {
        if(acceptType.equals("")) {
            Path_name = "";
            Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent fileintent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            Intent chooserIntent = Intent.createChooser(fileintent, "请选择");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {photoIntent});
            startActivityForResult(chooserIntent, 0);
        } else {
            String date = String.valueOf(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)));
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
            Path_name = folder + "IMG_" + date+ ".jpg";
            File file = new File(folder +"IMG_" + date + ".jpg");
            imageUri = Uri.fromFile(file);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            Intent fileintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooserIntent = Intent.createChooser(fileintent, "请选择");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {captureIntent});
            startActivityForResult(chooserIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Every path clears the callback it answers. A cancel answers with empty values so the
        // page's file input is released and can be opened again.
        if (resultCode == RESULT_OK) {
            if(Path_name == "") {
                String path = getPath(MainActivity.this, intent.getData());
                filesPathCallback.onReceiveValue(new Uri[] {Uri.parse("file://" + path)});
                filesPathCallback = null;
            } else {
                //指定图片JPEG路径
                MediaScannerConnection.scanFile(context, new String[]{Path_name}, null, null);
                if (filePathCallback != null) {
                    Uri result = intent == null ? null : intent.getData();
                    if (result != null) {
                        filePathCallback.onReceiveValue(result);
                    } else {
                        filePathCallback.onReceiveValue(Uri.EMPTY);
                    }
                    filePathCallback = null;
                }
                if (filesPathCallback != null) {
                    if (intent != null) {
                        Uri result = intent.getData();
                        if (result != null) {
                            filesPathCallback.onReceiveValue(new Uri[]{result});
                        } else {
                            // A camera capture written to EXTRA_OUTPUT usually returns no data
                            // Uri, so the planned file path is sent instead.
                            filesPathCallback.onReceiveValue(new Uri[]{Uri.parse("file://" + Path_name)});
                        }
                    } else {
                        filesPathCallback.onReceiveValue(new Uri[]{Uri.parse("file://" + Path_name)});
                    }
                    filesPathCallback = null;
                }
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(Uri.EMPTY);
                filePathCallback = null;
            }
            if (filesPathCallback != null) {
                filesPathCallback.onReceiveValue(new Uri[0]);
                filesPathCallback = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public static String getPath(final Context context, final Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        }
        // 文件
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
    public static boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-Fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, and otherwise reports whether that
        // network is available.
        return connectivity.getActiveNetworkInfo() != null ? connectivity.getActiveNetworkInfo().isAvailable() : false;
    }
}
