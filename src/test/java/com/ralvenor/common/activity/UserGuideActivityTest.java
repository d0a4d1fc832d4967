package com.ralvenor.common.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.dialog.NetErrDialog;
import com.ralvenor.common.dialog.ProtocolWebViewDialog;
import com.ralvenor.common.dialog.UserGuideDialog;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.Screens;
import com.ralvenor.stub.server.TzServer;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TzServer.stop();
    }

    @Test
    public void firstLaunchShowsGuideAndAgreeGoesToGame() {
        // The stub must be started here, or the guide page would take the net-error path tested
        // below.
        TzServer.start();
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserGuideDialog));
        // Exactly one config request on a first launch; the second launch below must not add to
        // this count.
        assertEquals(1, TzServer.requests("/api/config2").size());
        // Nothing may start until the user consents.
        assertNull(shadowOf(app).getNextStartedActivity());

        UserGuideDialog dialog = (UserGuideDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(LayoutUtil.getIdByName("tv_consent", "id", app)).performClick();

        assertTrue(SDKDataConfig.getIsAgrreeGuide(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralvenor.platform.MainActivity", next.getComponent().getClassName());

        // the next launch goes straight on, without asking the server
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertEquals("com.ralvenor.platform.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, TzServer.requests("/api/config2").size());
    }

    @Test
    public void unreachableServerShowsNetError() {
        // With nothing listening, the guide asks again through NetErrDialog and consent stays
        // unrecorded.
        TzServer.stop();
        Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetErrDialog));
        assertFalse(SDKDataConfig.getIsAgrreeGuide(app));
    }

    @Test
    public void agreementPageShownWhenOnlyAnImageFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolWebViewDialog dialog = new ProtocolWebViewDialog(activity, "http://127.0.0.1:18090/agreement");
        WebView webView = dialog.findViewById(LayoutUtil.getIdByName("webview", "id", app));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Every call on this proxy returns false, so isForMainFrame() is false; only boolean
        // methods may be called on it.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false); // not the main frame
        // The error object is null, so this path must not need it for a sub-resource failure.
        client.onReceivedError(webView, image, null);
        client.onPageFinished(webView, "http://127.0.0.1:18090/agreement");
        // One failed image must not hide the page once it has finished loading.
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
