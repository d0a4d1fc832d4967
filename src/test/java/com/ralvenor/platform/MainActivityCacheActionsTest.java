package com.ralvenor.platform;

import android.webkit.WebViewClient;

import com.ralvenor.tzlibrary.ResourceServer;
import com.ralvenor.tzlibrary.utils.CacheUtils;
import com.ralvenor.tzlibrary.webview.CacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import okhttp3.internal.cache.DiskLruCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 cache actions, as MainActivity.DataListener gets them from the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCacheActionsTest {

    private ResourceServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String urlA;
    private String urlB;

    @Before
    public void setUp() throws Exception {
        // The disk cache and the enabled flag are static. Both are reset so a test that deletes or
        // disables caching does not affect the next.
        CacheManager.diskLruCache = null;
        CacheManager.getInstance().setCacheEnabled(true);
        server = new ResourceServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        urlA = server.url("/res/a.png");
        urlB = server.url("/res/b.png");
        // Both URLs are fetched once here, so every test starts at one server hit per URL with
        // both cached.
        load(urlA);
        load(urlB);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean load(String url) {
        WebViewClient client = shadowOf(MainActivity.myWebview).getWebViewClient();
        // Non-null means the client answered, from cache or network. Null falls through to the
        // WebView.
        return client.shouldInterceptRequest(MainActivity.myWebview, ResourceServer.get(url)) != null;
    }

    private boolean cached(String url) throws Exception {
        return CacheManager.diskLruCache.get(CacheUtils.getCacheKey(url)) != null;
    }

    private void send(String action, String data) {
        // Unlike the JS bridge path, no callbackFunName is sent. data must be a JSON value.
        activity.DataListener("{\"action\":\"" + action + "\",\"data\":" + data + "}");
    }

    @Test
    public void deleteCacheByUrlAndDeleteAllCache() throws Exception {
        // An empty url deletes nothing.
        send("deleteCacheByUrl", "{\"url\":\"\"}");
        assertTrue(cached(urlA));

        send("deleteCacheByUrl", "{\"url\":\"" + urlA + "\"}");
        assertFalse(cached(urlA));
        assertTrue(cached(urlB));

        send("deleteAllCache", "\"\"");
        assertFalse(cached(urlB));
        assertTrue(load(urlB));
        // Two hits: the setUp fetch and the refetch after the cache was emptied.
        assertEquals(2, server.hits("/res/b.png"));
    }

    @Test
    public void disableCacheStopsCaching() {
        send("disableCache", "\"\"");
        assertFalse(load(urlA));
        // Still the setUp hit alone. With caching off the client neither serves nor fetches.
        assertEquals(1, server.hits("/res/a.png"));
    }

    @Test
    public void deleteFileCacheEmptiesAndStopsCaching() throws Exception {
        // Holds the cache opened in setUp, so the check reads it whatever the static field holds
        // afterwards.
        DiskLruCache cache = CacheManager.diskLruCache;
        send("deleteFileCache", "\"\"");
        assertNull(cache.get(CacheUtils.getCacheKey(urlA)));
        assertFalse(load(urlA));
        assertEquals(1, server.hits("/res/a.png"));
    }

    @Test
    public void onPauseFlushesHitCountsToStats() throws Exception {
        load(urlA);
        load(urlA);
        // Three loads of urlA give one fetch in setUp and two cache hits. Pausing writes those two
        // hits to the stats file.
        controller.pause();

        File stat = new File(activity.getExternalFilesDir(null), "TZ/stats/" + CacheUtils.getCacheKey(urlA) + ".json");
        assertTrue(Screens.waitFor(stat::exists));
        assertEquals(2, new JSONObject(new String(Files.readAllBytes(stat.toPath()))).getInt("hit_count"));
        assertEquals(1, server.hits("/res/a.png"));
    }
}
