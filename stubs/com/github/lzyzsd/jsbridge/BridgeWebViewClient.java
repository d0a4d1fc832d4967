// Stand-in for com.github.lzyzsd.jsbridge.BridgeWebViewClient of the JsBridge library
// (com.github.lzyzsd:jsbridge, not on Maven Central). The replacement BridgeWebView carries page
// messages through a JavaScript interface, so this client only has the constructor
// CustomWebViewClient calls and keeps WebViewClient's own behaviour.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
