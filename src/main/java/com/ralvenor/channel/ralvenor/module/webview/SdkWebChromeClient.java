package com.ralvenor.channel.ralvenor.module.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SdkWebChromeClient extends WebChromeClient {
    private static SdkWebChromeClient instance;
    private Context mContext;
    private SdkWebCallback mCallback;

    public static SdkWebChromeClient getInstance() {
        if (instance == null) {
            instance = new SdkWebChromeClient();
        }
        return instance;
    }

    public void init(Context context, SdkWebCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mCallback != null) {
            mCallback.loading(newProgress);
        }
    }
}
