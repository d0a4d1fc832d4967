/*
 * Full-screen activity that shows a web page in a WebView, taking its address and header title
 * from the "url" and "title" intent extras. onCreate sets up the full-screen window, binds a back
 * button that finishes the activity, and calls initWebView. initWebView configures the WebView,
 * attaches the shared chrome client and a callback that does nothing, and loads the address. Page
 * scripts can call logOut and close through the "android" object, downloads are handed to an
 * ACTION_VIEW intent, and the back key walks the page history before the activity closes.
 */
package com.ralvenor.channel.ralvenor.module.common;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.GameSdk;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebCallback;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebChromeClient;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebveiwClient;
import com.ralvenor.common.juhesdk.utils.AndroidBug5497Workaround;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.utils.ReflectionUtil;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * sdk提示信息查看
 */
public class ProtocolActivity extends Activity {
    private View backView;
    private TextView titleView;
    private WebView webview;
    private String mUrl;
    private String title;

    /**
     * System UI visibility value set in onCreate and set again in onWindowFocusChanged, so the
     * same UI state is restored whenever window focus changes.
     */
    private final int visibility = 5894;

    /**
     * Passed to both web clients; every method is empty, so load start, progress, finish and
     * errors have no visible effect in this activity.
     */
    private SdkWebCallback loadCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {
        }

        @Override
        public void loading(int progress) {

        }

        @Override
        public void loadFinish() {

        }

        @Override
        public void loadError(String s) {

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppUtils.fixAndroid8OrientationCrash(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // layoutInDisplayCutoutMode exists only from API 28 (P), hence the guard; short-edges mode
        // lets the content extend into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // getStringExtra returns null when an extra is absent; mUrl is passed straight to loadUrl
        // and title is used by initWebView.
        mUrl = getIntent().getStringExtra("url");
        LogUtils.d("mUrl:" + mUrl);
        title = getIntent().getStringExtra("title");
        LogUtils.d("title:" + title);
        getIntent().getBooleanExtra("hidetitle", false);
        // The layout and view ids are resolved by name at runtime through LayoutUtil instead of R
        // constants.
        setContentView(LayoutUtil.getIdByName("tzsdk_protocol_activity", "layout", this));
        backView = findViewById(LayoutUtil.getIdByName("protocol_activity_back_layout",
                "id", this));
        titleView = findViewById(LayoutUtil.getIdByName("protocol_activity_title", "id", this));
        webview = findViewById(LayoutUtil.getIdByName("protocol_activity_webview", "id", this));
        titleView.setText(title);
        AndroidBug5497Workaround.assistActivity(this);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        SdkWebveiwClient webViewClient = new SdkWebveiwClient(this, loadCallback);
        // The chrome client is a shared instance, and init is called with this activity and
        // callback each time the activity is created.
        SdkWebChromeClient webChromeClient = SdkWebChromeClient.getInstance();
        SdkWebChromeClient.getInstance().init(this,loadCallback);
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);

        webview.setInitialScale(0);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.requestFocusFromTouch();
        webview.requestFocus();
        webview.setFocusable(true);
        WebSettings settings = webview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false); // 是否保存表格数据
        settings.setSavePassword(false); // 保存用户名,密码
        // 加载插件功能.
        ReflectionUtil.invoke(settings, "setPluginsEnabled", true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true); // noted!!!考虑安全问题要关闭
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Several settings here are set again further down, and the later call wins; for example,
        // built-in zoom controls end up enabled.
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
        // Removes these three interface names from the page's JavaScript scope.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        ReflectionUtil.invoke(settings, "setDomStorageEnabled", true);
        ReflectionUtil.invoke(settings, "setDatabaseEnabled", true);
        ReflectionUtil.invoke(settings, "setDatabasePath", getDataBasePath());
        ReflectionUtil.invoke(settings, "setAppCacheMaxSize",1024*1024*8L);
        ReflectionUtil.invoke(settings, "setAppCacheEnabled",true);
        ReflectionUtil.invoke(settings, "setAppCachePath",getAppCachePath());
        // When the WebView gains focus, writes 1.0 into its private mDefaultScale field by
        // reflection; any failure, such as the field not existing, is ignored.
        webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,
                                      boolean hasFocus) {
                if (hasFocus) {
                    try {
                        Field deFaultScale = WebView.class.getDeclaredField("mDefaultScale");
                        deFaultScale.setAccessible(true);
                        deFaultScale.setFloat(v, 1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });


        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染的优先级

        webview.getSettings().setDomStorageEnabled(true); //开启DOM storage存储
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //是否允许js打开新窗口
        webview.getSettings().setUseWideViewPort(true);  //里面让webview将html视口设置，使得webview中的html适应手机屏幕。
        webview.getSettings().setDisplayZoomControls(false);  //是否显示缩放控件

        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);  //一个页面既有http，又有https  ,MIXED_CONTENT_ALWAYS_ALLOW允许所有的入口。
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false); //媒体播放不需要用户手势触发
        webview.getSettings().setAllowFileAccess(true); //允许WebView使用file协议
        webview.getSettings().setBuiltInZoomControls(true); //启用内置缩放
        webview.getSettings().setSupportZoom(true);  //是否可以缩放
        webview.getSettings().setLoadWithOverviewMode(true);   //缩放至屏幕大小

        //设置字体大小
        if(title.contains("中国联通")){
            webview.getSettings().setTextZoom(50);
        }else{
            webview.getSettings().setTextZoom(100);
        }
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //缓存模式

        // Exposes a JsObj to page scripts as window.android; for example, a script calling
        // android.close() finishes this activity.
        webview.addJavascriptInterface(new JsObj(), "android");

        //处理web下载请求
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                System.out.println("SDKNoticeDialog收到web下载请求，url：" + url);
                Uri content_url = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, content_url);
                startActivity(i);
            }
        };
        webview.setDownloadListener(downloadListener);

        LogUtils.w("SDKNoticeDialog mUrl："+mUrl);
        webview.loadUrl(mUrl);

        // Returning true consumes the back key and steps back through the page history. Returning
        // false, for other keys, key-up events, or back with no history, lets the activity handle
        // the key, which finishes it on back.
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webview.canGoBack()) {
                            webview.goBack();//返回上个页面
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        });
    }

    public class JsObj {
        @JavascriptInterface
        public void logOut() {
            // Logs out and closes only when Global permits it; otherwise the call does nothing and
            // the page stays open.
            if (Global.getInstance().isCanLogout()){
                GameSdk.getTzInstance().logout(ProtocolActivity.this);
                finish();
            }
        }

        @JavascriptInterface
        public void close() {
            finish();
        }
    }


    /**
     * Switches the WebView to a software layer when the given canvas is hardware accelerated.
     */
    private void disableGPU(Canvas canvas) {

        //关闭或开启硬件加速
        if (canvas.isHardwareAccelerated()) {
            //硬件加速开启
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private String getAppCachePath() {
        // Uses the application context's cache directory, so the path does not depend on this
        // activity instance.
        return webview.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }
    private String getDataBasePath() {
        // getDir creates a private "database" directory under the app's data directory if it is
        // missing and returns it.
        return webview.getContext().getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
    }

    /**
     * 清除指定天数以前的文件
     *
     * @param dir       目标目录
     * @param beforDays 离当前时间多少天
     * @return 删除的文件数
     */
    private static int clearCacheFolder(File dir, int beforDays) {
        int deletedFiles = 0;
        // A null dir, a non-directory, an empty directory, or one whose listing fails (listFiles
        // returns null) returns 0.
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0)
                return deletedFiles;
            try {
                long now = new Date().getTime();
                for (File file : files) {
                    // Subdirectories are emptied first and then go through the same age check
                    // themselves; File.delete on a directory succeeds only when it is empty.
                    if (file.isDirectory()) {
                        deletedFiles += clearCacheFolder(file, beforDays);
                    }
                    // The cutoff is in milliseconds: beforDays = 30 gives now minus 2,592,000,000,
                    // which is above the int range, so the long literal keeps the product from
                    // overflowing. Files last modified before the cutoff are deleted.
                    long day = now - beforDays * (24 * 60 * 60 * 1000L);
                    if (file.lastModified() < day) {
                        if (file.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, and the count of files deleted so far is returned.
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Sets the stored visibility value again on every focus change, gained or lost.
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(visibility);
    }
}
