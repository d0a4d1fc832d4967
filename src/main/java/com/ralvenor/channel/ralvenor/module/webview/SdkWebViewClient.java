/*
 * Routes a WebView's navigation and load events. URLs with payment-app prefixes are launched
 * through an ACTION_VIEW intent instead of loading in the page, and all other URLs fall to the
 * default handling. Page start, finish and error events go to an optional SdkWebCallback. The
 * isLoadFail flag ties the error and finish events together: onReceivedError sets it when a
 * callback exists, and the next onPageFinished consumes it, so a failed page reports loadError but
 * not loadFinish. An optional IgotoPayListener is told once a payment app has been started.
 */
package com.ralvenor.channel.ralvenor.module.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralvenor.common.utils.LogUtils;

public class SdkWebViewClient extends WebViewClient {

    private Context mContext;
    private SdkWebCallback mCallback;
    /**
     * Set only by the errorCode overload of onReceivedError, and reset by the next onPageFinished.
     */
    private Boolean isLoadFail = false;
    /**
     * Null unless the three-argument constructor is used; launches then proceed with no
     * notification.
     */
    private IgotoPayListener igotoPayListener;

    public SdkWebViewClient(Context context) {
        this.mContext = context;
    }

    public SdkWebViewClient(Context context, SdkWebCallback callback) {
        this.mCallback = callback;
        this.mContext = context;
    }

    public SdkWebViewClient(Context context, SdkWebCallback callback, IgotoPayListener igotoPayListener) {
        this.mCallback = callback;
        this.mContext = context;
        this.igotoPayListener = igotoPayListener;
    }

    /**
     * Returning true stops the WebView from loading the URL itself. Payment prefixes are launched
     * externally, a null URL is swallowed, and other URLs go to the default, which returns false
     * and lets the WebView load them.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.w("shouldOverrideUrlLoading:" + url);
        if (url != null) {
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                    // Runs only after startActivity succeeds. It empties the back/forward list, so
                    // going back cannot revisit the pages that led to this redirect.
                    view.clearHistory();
                    if (igotoPayListener != null) {
                        igotoPayListener.gotoPay();
                    }
                    return true;
                } catch (ActivityNotFoundException ex) {
                    // Only ActivityNotFoundException is caught. True is still returned, so the
                    // WebView does not try to load the scheme.
                    Toast.makeText(mContext, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // Any URL beginning with alipay, alipays: included, takes this branch. Unlike the
                // branch above, it also clears the cache and catches every Exception.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    view.clearHistory();
                    // The true argument makes clearCache delete disk cache files as well as memory
                    // cache.
                    view.clearCache(true);
                    if (igotoPayListener != null) {
                        igotoPayListener.gotoPay();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        // A null URL loads nothing.
        return true;
    }

    /**
     * Trace of a failure: loadError(description) is sent and isLoadFail becomes true. The matching
     * onPageFinished then clears the flag and skips loadFinish.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mCallback != null) {
            isLoadFail = true;
            mCallback.loadError(description);
        }
    }

    /**
     * Passes straight to super. Errors reported through this request-based overload neither set
     * isLoadFail nor reach the callback.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    /**
     * Every certificate error cancels the request, so a page with an invalid certificate never
     * loads.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时取消加载
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.noDebug("onPageStarted " + "");
        // The start URL goes to the callback. The log line above carries no URL.
        if (mCallback != null) {
            mCallback.loadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A failed load only consumes the flag here, so the following successful page reports
        // loadFinish normally.
        if (isLoadFail) {
            isLoadFail = false;
            return;
        } else {
            LogUtils.noDebug("onPageFinished " + "");
            if (mCallback != null) {
                mCallback.loadFinish();
            }
        }

    }

    /**
     * 用 ACTION_VIEW 打开应用链接，没有可处理的应用时提示
     */
    private void handleAppUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The intent is resolved before launching, so a missing handler produces the toast rather
        // than an ActivityNotFoundException.
        if (checkApkExist(mContext, intent)) {
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean checkApkExist(Context context, Intent intent) {
        // True when at least one activity matches the intent. Flags of 0 add no extra match
        // options to the query.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * 去支付回调
     */
    public interface IgotoPayListener {
        void gotoPay();
    }
}
