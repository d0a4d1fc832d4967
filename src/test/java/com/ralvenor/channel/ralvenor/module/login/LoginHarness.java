package com.ralvenor.channel.ralvenor.module.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralvenor.channel.ralvenor.module.floatview.RoundView;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.TZGamePlatform;
import com.ralvenor.stub.server.TzServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Test support for the channel's login pages and float ball: stand-in server, game listener, screen look-ups. */
public abstract class LoginHarness {

    protected static class Game implements TZGameGlobalListener {
        volatile int init = -1, logins, logouts;

        public void onInitResult(int code, String msg) { init = code; }
        public void onLoginResult(int code, String msg) { if (code == 1) logins++; }
        public void onPayResult(int code, String msg) { }
        public void onLogOut() { logouts++; }
        public void doExitGame() { }
    }

    protected final Game game = new Game();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected Activity act;

    @Before
    public void startServer() {
        TzServer.start();
        TzServer.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        PhoneNumberAuthHelper.setPhoneToken(null);
        RoundView.getInstance().closeRoundView();
        TzServer.stop();
    }

    protected void init() {
        TZGamePlatform.getInstance().init(act, new HashMap<>(), game);
        await(() -> game.init != -1);
    }

    protected void login() {
        TZGamePlatform.getInstance().login(act);
        ShadowLooper.idleMainLooper();
    }

    /** Home page → account page → the preset account logs in. */
    protected void loginWithAccount() {
        login();
        click("account_login");
        type("edit_account", TzServer.PRESET_ACCOUNT);
        type("edit_pwd", TzServer.PRESET_PASSWORD);
        tick();
        click("login_bt");
        await(() -> game.logins == 1);
    }

    /** Runs the main looper, 100 ms of clock at a time, while requests finish on other threads. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The newest login dialog on screen. */
    protected LoginDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof LoginDialog && shown.get(i).isShowing()) {
                return (LoginDialog) shown.get(i);
            }
        }
        return null;
    }

    protected int id(String name) {
        return LayoutUtil.getIdByName(name, "id", app);
    }

    protected <T extends View> T view(String name) {
        return dialog() == null ? null : dialog().findViewById(id(name));
    }

    protected void click(String name) {
        view(name).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    protected String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    protected void tick() {
        ((CheckBox) view("privacy_ck")).setChecked(true);
    }

    protected boolean toast(String text) {
        ShadowLooper.idleMainLooper();
        return ShadowToast.showedCustomToast(text, id("tx_tv"));
    }

    protected static Map<String, String> last(String path) {
        List<Map<String, String>> list = TzServer.requests(path);
        return list.get(list.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
