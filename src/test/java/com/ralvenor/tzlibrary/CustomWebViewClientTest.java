package com.ralvenor.tzlibrary;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ralvenor.tzlibrary.utils.CacheUtils;
import com.ralvenor.tzlibrary.webview.CacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.internal.cache.DiskLruCache;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ResourceServer server;
    private MyBridgeWebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // The disk cache and enabled flag are static and reset for every test.
        CacheManager.diskLruCache = null;
        CacheManager.getInstance().setCacheEnabled(true);
        server = new ResourceServer();
        // Built with no attributes. A no-op listener follows.
        webView = new MyBridgeWebView(app, null);
        webView.setiMyBridgeWebViewListener(new IMyBridgeWebViewListener() {
            public void loadErrorListener(String error) { }
            public void loadFinish(String url) { }
            public void DataListener(String res) { }
        });
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WebResourceResponse load(String url) {
        return client.shouldInterceptRequest(webView, ResourceServer.get(url));
    }

    @Test
    public void cacheableResourceIsFetchedOnceThenServedFromCache() throws Exception {
        // Hits are counted by path, so the ?v=1 query does not split them.
        String url = server.url("/game/style.css?v=1");
        assertEquals("body of /game/style.css", ResourceServer.body(load(url)));

        WebResourceResponse cached = load(url);
        assertEquals(1, server.hits("/game/style.css"));
        assertEquals("body of /game/style.css", ResourceServer.body(cached));
        assertEquals("text/css", cached.getMimeType());
        assertEquals("utf-8", cached.getEncoding());

        String key = CacheUtils.getCacheKey(url);
        DiskLruCache.Snapshot snapshot = CacheManager.diskLruCache.get(key);
        // Entry 1 holds the JSON metadata, whose md5 equals the cache key.
        JSONObject meta = new JSONObject(Okio.buffer(snapshot.getSource(1)).readUtf8());
        // Closing releases the snapshot's hold on the entry.
        snapshot.close();
        assertEquals(key, meta.getString("md5"));
        assertEquals(url, meta.getString("url"));
        // The body is ASCII, so its length in chars equals its length in bytes: 23.
        assertEquals("body of /game/style.css".length(), meta.getInt("length"));

        // the page itself is not a cacheable resource: it falls through to the WebView
        assertNull(load(server.url("/game/index.html?v=1")));
        assertEquals(0, server.hits("/game/index.html"));
    }

    @Test
    public void bundledAssetIsServedBeforeNetwork() throws Exception {
        // The bundled asset answers, and the server is never asked.
        WebResourceResponse response = load(server.url("/game/bundled.css"));
        assertEquals(".bundled{color:red}", ResourceServer.body(response));
        assertEquals("text/css", response.getMimeType());
        assertEquals(0, server.hits("/game/bundled.css"));
    }
}
