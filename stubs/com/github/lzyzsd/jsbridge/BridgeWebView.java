// Stand-in for com.github.lzyzsd.jsbridge.BridgeWebView of the JsBridge library
// (com.github.lzyzsd:jsbridge, not on Maven Central). A small working replacement with the members
// MyBridgeWebView calls: the page sends a message with
// window.WebViewJavascriptBridge.callHandler(handlerName, data) (a JavaScript interface) and the
// handler registered under that name gets it on the main thread.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "WebViewJavascriptBridge";

    public interface BridgeHandler {
        void handler(String data);
    }

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsBridge(), INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    // 页面侧对象：JavaScript接口方法在后台线程被调用，转到主线程交给处理器
    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data);
                    }
                }
            });
        }
    }
}
