package com.ralvenor.channel.ralvenor.module.login;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralvenor.channel.ralvenor.module.floatview.BaseFloatView;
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

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Test support for the channel's login pages and float ball: stand-in server, game listener, screen look-ups. */
public abstract class LoginHarness {

    /**
     * Only code 1 counts as a login, so failed results never satisfy the exact counts that tests
     * wait for.
     */
    protected static class Game implements TZGameGlobalListener {
        public volatile int init = -1, logins, logouts;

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
    public void startServer() throws Exception {
        // as in a fresh process: the ball classes keep the first Activity's WindowManager in static fields
        for (Class<?> ball : new Class<?>[]{RoundView.class, BaseFloatView.class}) {
            // The two classes name the field differently. It is static, so it is set with a null
            // target.
            Field wm = ball.getDeclaredField(ball == RoundView.class ? "mWindowManager" : "wManager");
            wm.setAccessible(true);
            wm.set(null, null);
        }
        TzServer.start();
        TzServer.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        PhoneNumberAuthHelper.setPhoneToken(null);
        // Closing the ball keeps one test's ball window from lingering into the next.
        RoundView.getInstance().closeRoundView();
        TzServer.stop();
    }

    /** Channel init, then the game's login. */
    protected void start() {
        // Waits for any init result before showing login. Tests that need a failed init check the
        // code themselves.
        TZGamePlatform.getInstance().init(act, new HashMap<>(), game);
        await(() -> game.init != -1);
        login();
    }

    protected void login() {
        TZGamePlatform.getInstance().login(act);
        // Lets the login dialog show before the test looks for its views.
        ShadowLooper.idleMainLooper();
    }

    /** Home page → account page → the preset account's name and password are sent. */
    protected void submitPresetAccount() {
        click("account_login");
        type("edit_account", TzServer.PRESET_ACCOUNT);
        type("edit_pwd", TzServer.PRESET_PASSWORD);
        // The privacy box must be ticked; otherwise login is refused with a toast.
        tick();
        click("login_bt");
    }

    protected void loginWithAccount() {
        start();
        submitPresetAccount();
        await(() -> game.logins == 1);
    }

    /** Runs the main looper, 100 ms of clock at a time, while requests finish on other threads. */
    public static void await(BooleanSupplier done) {
        // Runs up to 300 rounds of 100 ms simulated clock plus 10 ms of real time, which is 30 s
        // simulated and at least 3 s real. The real pause lets request threads finish.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return; // once true, not asked again: a condition may take what it finds
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            LockSupport.parkNanos(10_000_000L);
        }
        // The condition is asked once more after the last round, so a result that lands late still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The newest login dialog on screen. */
    protected LoginDialog dialog() {
        // reduce keeps the last match, so the most recently shown login dialog wins.
        return (LoginDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LoginDialog && d.isShowing()).reduce((a, b) -> b).orElse(null);
    }

    protected int id(String name) {
        return LayoutUtil.getIdByName(name, "id", app);
    }

    protected <T extends View> T view(String name) {
        // Null when no login dialog is showing, so view(...) != null can be awaited across page
        // changes.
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
        // Only custom toasts whose text view is tx_tv are matched.
        return ShadowToast.showedCustomToast(text, id("tx_tv"));
    }

    protected static Map<String, String> last(String path) {
        // Returns the newest request recorded on the path; the path must have at least one.
        return TzServer.requests(path).get(TzServer.requests(path).size() - 1);
    }

    /**
     * Depth-first in child order, root included; null when nothing matches.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
