package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ralvenor.tzlibrary.webview.CustomWebViewClient;

public class MyBridgeWebView extends BridgeWebView {

    // H5调用的桥方法名：WebViewJavascriptBridge.callHandler("DataListener", jsonString)
    public static final String HANDLER_NAME = "DataListener";

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiMyBridgeWebViewListener(final IMyBridgeWebViewListener iMyBridgeWebViewListener) {
        setWebViewClient(new CustomWebViewClient(getContext(), this, iMyBridgeWebViewListener));
        registerHandler(HANDLER_NAME, new BridgeHandler() {
            @Override
            public void handler(String data) {
                iMyBridgeWebViewListener.DataListener(data);
            }
        });
    }
}
