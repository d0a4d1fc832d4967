package com.ralvenor.platform;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.platform.application.MyApplication;
import com.ralvenor.platform.http.OkHttpMananger;
import com.ralvenor.platform.utils.AndroidBug5497Workaround2;
import com.ralvenor.stub.server.TzServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One server for the whole class. Requests pile up across tests, so checks use isEmpty, not
     * counts.
     */
    @BeforeClass
    public static void startServer() {
        TzServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TzServer.stop();
    }

    private MainActivity startGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The game URL is loaded only after config requests finish, so this waits up to 10 s.
        assertTrue(Screens.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null));
        return activity;
    }

    @Test
    public void applicationStartsThePlatform() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The platform holds the Application itself as its context.
        assertSame(RuntimeEnvironment.getApplication(), TZGamePlatform.getInstance().getAppContext());
        Field gameSdk = TZGamePlatform.class.getDeclaredField("gameSdk");
        gameSdk.setAccessible(true);
        assertTrue(gameSdk.get(TZGamePlatform.getInstance()) instanceof GameSdk);
    }

    @Test
    public void initLoadsGameUrlWithParams() {
        MainActivity activity = startGame();
        Uri url = Uri.parse(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // Compared without the query, whose parameters are checked one by one.
        assertEquals(TzServer.BASE + "/h5/game.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("android", url.getQueryParameter("platform"));
        assertEquals("1001", url.getQueryParameter("app_id"));
        assertEquals("onLine", url.getQueryParameter("tz_kefu_qq"));
        assertEquals("0", url.getQueryParameter("bottom_height"));
        // The uuid varies, so only its presence is checked.
        assertFalse(url.getQueryParameter("uuid").isEmpty());
        assertFalse(TzServer.requests("/api/config").isEmpty());
        assertFalse(TzServer.requests("/ralvenor/config").isEmpty());
    }

    @Test
    public void bridgeMessageReachesDataListener() {
        MainActivity activity = startGame();
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        ((BridgeWebView.JsBridge) bridge).callHandler("DataListener", "{\"action\":\"actionCopy\",\"data\":\"ABC-123\"}");
        Screens.settle(50);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((BridgeWebView.JsBridge) bridge).callHandler("DataListener", "{\"action\":\"actionCopy\",\"data\":\"\"}");
        Screens.settle(50);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pageFinishAndLoadErrors() {
        MainActivity activity = startGame();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View splash = activity.findViewById(R.id.web_splash);
        View errorPanel = activity.findViewById(R.id.web_error_ll);
        assertEquals(View.VISIBLE, splash.getVisibility());

        client.onPageFinished(webView, TzServer.BASE + "/h5/game.html");
        assertEquals(View.GONE, splash.getVisibility());

        // The four-argument onReceivedError form.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_INTERNET_DISCONNECTED", TzServer.BASE + "/h5/game.html");
        assertEquals(View.VISIBLE, errorPanel.getVisibility());

        // Retrying leaves the error panel INVISIBLE, not GONE, and shows the splash again.
        activity.findViewById(R.id.web_error_text).performClick();
        assertEquals(View.INVISIBLE, errorPanel.getVisibility());
        assertEquals(View.VISIBLE, splash.getVisibility());
    }

    @Test
    public void fileInputOpensChooserAndKeyboardFixFollowsActivity() {
        MainActivity activity = startGame();
        WebView webView = activity.findViewById(R.id.webview);
        AndroidBug5497Workaround2 fix = AndroidBug5497Workaround2.getInstance(activity);
        // Null params are passed; the callback ignores any result.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A second activity gets its own instance, so the workaround follows the activity.
        assertNotSame(fix, AndroidBug5497Workaround2.getInstance(startGame()));
    }

    @Test
    public void uploadAnsweredWithErrorStatusFails() throws Exception {
        // Port 0 takes any free port. The backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 sends a response with no body.
        server.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        server.start();
        String[] failure = {null};
        OkHttpMananger.ResultCallback<String> callback = new OkHttpMananger.ResultCallback<String>() {
            @Override
            public void onFailure(String msg) { failure[0] = msg; }
        };
        callback.setShowLoading(false);
        OkHttpMananger.httpUpLoadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/upload", RequestBody.create(null, "file"), callback);
        // A 500 answer must reach onFailure.
        assertTrue(Screens.waitFor(() -> failure[0] != null));
        server.stop(0);
    }
}
