/*
 * A WebView that configures itself in its constructors. init sets view flags and focus, a fixed
 * group of WebSettings (several applied by method name through ReflectionUtil), and a focus
 * listener that resets a private scale field. Hardware acceleration is switched lazily:
 * setEnableHardwareAccelerated records the choice, and onDraw moves the view to a software layer
 * while it is off. The static clearWebviewCache deletes old files under the app cache directory
 * through the recursive clearCacheFolder and removes two named databases.
 */
package com.ralvenor.channel.ralvenor.module.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvenor.common.juhesdk.utils.ReflectionUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class WebViewBase extends WebView {
    /**
     * Read on every onDraw, so a change made by setEnableHardwareAccelerated takes effect at the
     * next draw.
     */
    private boolean isUseGPU = true;//控制是否使用GPU加速

    /**
     * Assigned after init returns, so init cannot read it.
     */
    private Context pluginContext;

    public WebViewBase(Context context) {
        super(context);
        // Only this constructor tags the view with WebView.class; views built from XML attributes
        // get no tag.
        setTag(WebView.class);
        init();
        pluginContext = context;
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        pluginContext = context;
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        pluginContext = context;
    }

    private void init() {
        setInitialScale(0);              //使用默认初始缩放
        setBackgroundColor(Color.WHITE);  //白色背景
        setVerticalScrollBarEnabled(false);//去掉系统的滚动条
        setHorizontalScrollBarEnabled(false);//去掉系统的滚动条
        requestFocusFromTouch();         //支持获取手势焦点
        requestFocus();
        setFocusable(true);
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("utf-8");     //设置编码格式
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js打开新的窗口
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // Set by method name instead of direct calls. The source therefore compiles whether or not
        // these methods exist in the SDK it builds against, and arguments are wrapped in an Object
        // array.
        ReflectionUtil.invoke(settings, "setPluginsEnabled", new Object[]{true});
        settings.setBuiltInZoomControls(false);                   //不使用内置缩放控件
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  //普通布局渲染
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，从网络加载
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
        // Removes any JavaScript objects registered under these three names before a page is
        // loaded.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        ReflectionUtil.invoke(settings, "setDomStorageEnabled", new Object[]{true});
        ReflectionUtil.invoke(settings, "setDatabaseEnabled", new Object[]{true});
        // Points at the app's private database directory, which getDir creates if it is absent.
        ReflectionUtil.invoke(settings, "setDatabasePath", new Object[]{getDataBasePath()});
        // 8 * 1024 * 1024L is 8,388,608 bytes. The L suffix makes the argument a long.
        ReflectionUtil.invoke(settings, "setAppCacheMaxSize", new Object[]{8 * 1024 * 1024L});
        ReflectionUtil.invoke(settings, "setAppCacheEnabled", new Object[]{true});
        ReflectionUtil.invoke(settings, "setAppCachePath", new Object[]{getAppCachePath()});
        // Each time focus is gained, the private WebView field mDefaultScale is forced to 1.0. If
        // the field is missing or cannot be set, the exception is swallowed and focus proceeds
        // normally.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        Field privateStringField = WebView.class.getDeclaredField("mDefaultScale");
                        privateStringField.setAccessible(true);
                        privateStringField.setFloat(v, 1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Checked before super draws, so turning acceleration off switches to a software layer before
     * this frame is painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isUseGPU) {
            disableGPU(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * 设置是否使用GPU加速Webview
     *
     * @param flag true使用GPU加速 false不使用GPU加速
     */
    public void setEnableHardwareAccelerated(final boolean flag) {
        if (isUseGPU != flag) {
            isUseGPU = flag;
            // Enabling only undoes a software layer. Disabling sets no layer here and waits for
            // onDraw to call disableGPU.
            if (flag && getLayerType() == View.LAYER_TYPE_SOFTWARE) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Passing 0 days makes the cutoff the current moment, so every file under the cache directory
     * modified before now is a candidate for deletion.
     */
    public static void clearWebviewCache(Context context) {
        clearCacheFolder(context.getCacheDir(), 0);
        System.out.println("cache = " + context.getCacheDir());
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    private void disableGPU(Canvas canvas) {
        // A software canvas is left alone; only a hardware-accelerated one triggers the switch.
        if (canvas.isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Returns the count of deleted files and folders, nested ones included. Children are recursed
     * before their own age check, so a folder emptied this way can then be deleted; File.delete
     * fails on a non-empty directory.
     */
    private static int clearCacheFolder(File dir, int numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null && children.length != 0) {
                try {
                    // The cutoff is now minus numDays days; for example, numDays 2 gives now minus
                    // 172,800,000 ms.
                    long expireDate = new Date().getTime();
                    int count = children.length;

                    for (int index = 0; index < count; ++index) {
                        File child = children[index];
                        if (child.isDirectory()) {
                            deletedFiles += clearCacheFolder(child, numDays);
                        }

                        // The long cast happens before the multiplication, so numDays 25 gives
                        // 2,160,000,000 ms instead of overflowing int's 2,147,483,647.
                        if (child.lastModified() < expireDate - (long) numDays * 24 * 60 * 60 * 1000 && child.delete()) {
                            ++deletedFiles;
                        }
                    }
                } catch (Exception e) {
                    // An exception ends this level's loop, and the count gathered so far is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }

        return deletedFiles;
    }
}
