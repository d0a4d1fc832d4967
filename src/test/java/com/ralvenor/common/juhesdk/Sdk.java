package com.ralvenor.common.juhesdk;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ralvenor.common.juhesdk.module.login.AddictionManager;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.MainActivity;
import com.ralvenor.platform.Screens;
import com.ralvenor.platform.TZGamePlatform;
import com.ralvenor.stub.server.TzServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the aggregation SDK jobs: a fresh start, the H5 shell, the login dialog, what the server got. */
public class Sdk {

    /**
     * What a new process would have: the stand-in running with its own data, no anti-addiction timer, and the
     * SDK singletons (which keep the first activity they see) without an activity, and the test channel given the
     * Application as a process started with it would.
     */
    public static void freshStart() {
        // Reset follows start, so a server left running by an earlier test also begins this one
        // from its initial data.
        TzServer.start();
        TzServer.reset();
        AddictionManager.getInstance().stopAddictionTask();
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is edited in the package info the shadow package manager hands out, so
        // later reads of it see the test channel. It has to change before applicationOnCreate
        // below reads it.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("TZ_CHANNEL", "_tianzongtest");
        meta.putBoolean("TZ_CHANNEL_HAS_CUSTOMER_SERVICE", false);
        try {
            // Each pair is an instance and a field name. getDeclaredField looks only in the
            // instance's own class, so a renamed or inherited field fails as NoSuchFieldException
            // and is rethrown as IllegalStateException.
            for (Object[] f : new Object[][]{{GameSdk.getInstance(), "mActivity"}, {GameSdk.getInstance(), "channel"},
                    {GameSdk.getInstance(), "contextWeakReference"}, {TZGamePlatform.getInstance(), "mActivity"}}) {
                Field field = f[0].getClass().getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(f[0], null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs after the fields are cleared, so the SDK takes the Application as it would on a new
        // process.
        GameSdk.getInstance().applicationOnCreate(app);
    }

    public static void stop() {
        AddictionManager.getInstance().stopAddictionTask();
        TzServer.stop();
    }

    /** The H5 shell, started and (unless init must stop) showing the game page. */
    public static MainActivity game() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either a page or a dialog ends the wait, since init can stop on a dialog. The result is
        // ignored, so after 10 s this returns even with neither.
        Screens.waitFor(() -> page() != null || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    public static String page() {
        return shadowOf(MainActivity.myWebview).getLastLoadedUrl();
    }

    /** A page message, as the H5 page sends it through the JS bridge. */
    public static void send(String action, String data) {
        BridgeWebView.JsBridge bridge = (BridgeWebView.JsBridge) shadowOf(MainActivity.myWebview)
                .getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        // action and data go in unescaped. data must already be a JSON value, e.g. {} or "".
        // callbackFunName onLogin matches the prefix loginData looks for.
        bridge.callHandler("DataListener", "{\"action\":\"" + action + "\",\"callbackFunName\":\"onLogin\",\"data\":" + data + "}");
        // Lets the work the handler posts run before the caller checks anything.
        Screens.settle(100);
    }

    public static Dialog dialog(Class<? extends Dialog> type) {
        // Fails with the dialog's simple class name if no showing dialog of that type appears
        // within 10 s.
        assertTrue(type.getSimpleName(), Screens.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(LayoutUtil.getIdByName(id, "id", dialog.getContext()));
    }

    /** Fills the fields of the shown layout and clicks its button. */
    public static void submit(Dialog dialog, String button, String... idValues) {
        // idValues holds id, value pairs. An odd count throws on the last id.
        for (int i = 0; i < idValues.length; i += 2) {
            Sdk.<TextView>view(dialog, idValues[i]).setText(idValues[i + 1]);
        }
        view(dialog, button).performClick();
        Screens.settle(100);
    }

    /** Logs in with account and password through the test channel's dialog (register layout first). */
    public static void login(String account, String password) {
        Dialog dialog = dialog(com.ralvenor.common.channel.module.login.LoginDialog.class);
        // The register layout may show first; switch to account login only when that button
        // exists.
        if (view(dialog, "account_login") != null) {
            view(dialog, "account_login").performClick();
        }
        submit(dialog, "login_bt", "edit_account", account, "edit_pwd", password);
    }

    public static boolean logged(int buttonId) {
        // The server records button_id as text, so the int is compared as a string.
        return Screens.waitFor(() -> TzServer.requests("/log/button/click").stream()
                .anyMatch(p -> String.valueOf(buttonId).equals(p.get("button_id"))));
    }

    public static Map<String, String> last(String path) {
        assertTrue(path, Screens.waitFor(() -> !TzServer.requests(path).isEmpty()));
        // The newest request for the path.
        return TzServer.requests(path).get(TzServer.requests(path).size() - 1);
    }

    public static boolean toasted(String text) {
        return Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app started. */
    public static Intent started() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek waits without taking the intent; the get below removes it.
        assertTrue(Screens.waitFor(() -> app.peekNextStartedActivity() != null));
        return app.getNextStartedActivity();
    }

    /** The login_data the game page got from MainActivity.doLogin. */
    public static JSONObject loginData() throws JSONException {
        String prefix = "javascript:onLogin(";
        assertTrue("login reaches the page", Screens.waitFor(() -> page() != null && page().startsWith(prefix)));
        // Drops the prefix and the closing ")". The rest is a JS string literal. Wrapping it as
        // "[...]" lets JSONArray unescape it, and that string is then parsed as the JSON object.
        String literal = page().substring(prefix.length(), page().length() - 1);
        return new JSONObject(new JSONArray("[" + literal + "]").getString(0)).getJSONObject("login_data");
    }
}
