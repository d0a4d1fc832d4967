package com.ralvenor.channel.ralvenor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralvenor.channel.ralvenor.base.config.GameConfig;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.base.dialog.ExitDialog;
import com.ralvenor.channel.ralvenor.base.http.client.TZHttpClient;
import com.ralvenor.channel.ralvenor.base.model.AccountModel;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.common.PermissionManager;
import com.ralvenor.channel.ralvenor.module.common.ProtocolActivity;
import com.ralvenor.channel.ralvenor.module.floatview.RoundView;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.juhesdk.module.pay.PayDialog;
import com.ralvenor.common.utils.ChannelUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.MainActivity;
import com.ralvenor.platform.TZGamePlatform;
import com.ralvenor.stub.server.TzServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static com.ralvenor.channel.ralvenor.module.login.LoginHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "ralvenor" channel's jobs, driven from TZGamePlatform with TZ_CHANNEL _ralvenor. */
@RunWith(RobolectricTestRunner.class)
public class RalvenorChannelTest {

    /**
     * Each result field starts at -1, meaning "not called yet", so waits can poll for any code,
     * including 0 for failure. The fields are volatile because callbacks can arrive on request
     * threads while the test thread polls.
     */
    static class Game implements TZGameGlobalListener {
        volatile int init = -1, login = -1, pay = -1, logouts, exits;
        volatile String initMsg, payMsg;

        public void onInitResult(int code, String msg) { init = code; initMsg = msg; }
        public void onLoginResult(int code, String msg) { login = code; }
        public void onPayResult(int code, String msg) { pay = code; payMsg = msg; }
        public void onLogOut() { logouts++; }
        public void doExitGame() { exits++; }
    }

    private final Game game = new Game();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // as in a fresh process: the permission flow keeps its tips dialog, made on the first Activity, in a singleton
        Field tips = PermissionManager.class.getDeclaredField("permissionTipsDialog");
        tips.setAccessible(true);
        // With the field null, the next permission run builds its tips dialog on this test's
        // Activity instead of reusing one tied to an earlier test's Activity.
        tips.set(PermissionManager.getInstance(), null);
        TzServer.start();
        TzServer.reset();
        // The float ball stays off unless a test turns it on; the logout test sets it to 1 so it
        // can check that logout hides the ball.
        TzServer.setConfig("/ralvenor/config", "sphere_status", 0);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the one-click phone token so a token set by one test cannot reach the next.
        PhoneNumberAuthHelper.setPhoneToken(null);
        TzServer.stop();
    }

    /**
     * Returns on any init result, so callers must check game.init themselves. A failed init
     * reports 0.
     */
    private void init(Activity activity) {
        TZGamePlatform.getInstance().init(activity, new HashMap<>(), game);
        await(() -> game.init != -1);
    }

    /** The channel's own login request and session check, as its login pages run them. */
    private void login() {
        // Skips the login dialog. It posts the account login directly and hands the response data
        // to LoginManager.getUserInfo, as the login pages do.
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "account");
        params.put("account", TzServer.PRESET_ACCOUNT);
        params.put("password", TzServer.PRESET_PASSWORD);
        new AccountModel(params, new TzCallback<ResponseData>() {
            public void onSuccess(ResponseData data) { LoginManager.getInstance().getUserInfo(act, data.getData()); }
            public void onFail(int code, String msg) { throw new AssertionError(msg); }
        }).executeTask();
        // game.login is set only by onLoginResult, so this waits for the session check to report
        // success to the game.
        await(() -> game.login == 1);
    }

    /**
     * Ids are resolved by name at run time through LayoutUtil. A wrong name gives an id that
     * findViewById cannot match, so the lookup returns null.
     */
    private <T extends View> T view(View root, String id) {
        return root.findViewById(LayoutUtil.getIdByName(id, "id", app));
    }

    @Test
    public void juheCallsReachTheInstanceChannelUtilsMade() {
        init(act);

        assertEquals(1, game.init);
        // The juhe layer must get the same GameSdk that the platform initialised; a different
        // instance would not hold the game's listener checked below.
        GameSdk channel = GameSdk.getTzInstance();
        assertSame(channel, ChannelUtils.getChannelApi(app));
        assertTrue(channel.getTZGameGlobalListener() != null);
    }

    @Test
    public void initFillsGlobalStartsOneClickAuthAndForwardsPermissionResults() {
        TzServer.setConfig("/ralvenor/config", "first_login_status", 1);
        PhoneNumberAuthHelper.setPhoneToken("13900000000");
        init(act);

        assertEquals(1, game.init);
        assertEquals("ralvenor sdk init success", game.initMsg);
        assertEquals("客服QQ：10000", Global.getInstance().getKf_detail());
        assertTrue(Global.getInstance().isFastLoginStatus());
        assertTrue(AliOauthLoginPlugin.getInstance().isInitSuccess());

        final String[] result = {null};
        PermissionManager.getInstance().onRequestRunPermission(act, new TzCallback<String>() {
            public void onSuccess(String s) { result[0] = s; }
            public void onFail(int code, String msg) { result[0] = msg; }
        });
        // The request is posted rather than made at once, so wait until the shadow records it.
        await(() -> shadowOf(act).getLastRequestedPermission() != null);
        // The same request code is passed back below; results sent under any other code are not
        // this run's.
        assertEquals(3809, shadowOf(act).getLastRequestedPermission().requestCode);
        assertTrue(((TextView) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_content"))
                .getText().toString().contains("下载并保存")); // the storage permission's own purpose
        // In grant results, 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        TZGamePlatform.getInstance().onRequestPermissionsResult(3809,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        await(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    @Test
    public void permissionRunsReportTheGrantsOfTheWholeRun() {
        final String[] result = {null};
        TzCallback<String> callback = new TzCallback<String>() {
            public void onSuccess(String s) { result[0] = s; }
            public void onFail(int code, String msg) { result[0] = msg; }
        };
        PermissionManager permissions = PermissionManager.getInstance();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE, phone = Manifest.permission.READ_PHONE_STATE;
        permissions.onRequestRunPermission(act, true, callback); // forced, and granted
        // Lets the posted permission request run before its result is delivered.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        permissions.onRequestPermissionsResult(act, 3809, new String[]{storage}, new int[]{0});
        assertEquals("success", result[0]);

        permissions.onRequestRunPermission(act, false, callback); // the dialog is cancelled: empty results
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Empty arrays are what a cancelled system dialog delivers, and the run reports that as a
        // failure message.
        permissions.onRequestPermissionsResult(act, 3809, new String[0], new int[0]);
        assertEquals("申请失败", result[0]);

        // The outcome arrives only after the second result. The earlier phone grant still counts,
        // so the later storage denial does not turn the run into a failure.
        result[0] = null; // phone state granted, then storage denied
        permissions.onRunPermission(act, new ArrayList<>(Collections.singletonList(phone)), callback);
        permissions.onRequestPermissionsResult(act, 3809, new String[]{phone}, new int[]{0});
        permissions.onRequestPermissionsResult(act, 3809, new String[]{storage}, new int[]{-1});
        assertEquals("success", result[0]);
    }

    @Test
    public void aResponseCutOffInItsBodyIsReportedAsAFailure() throws Exception {
        // Port 0 picks a free port. The backlog is 1 because only this one request connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads the request headers up to the blank line before answering.
                    while (!in.readLine().isEmpty()) { }
                    // The header promises 99 body bytes, but only 10 are sent ({"status": is 10
                    // characters). Leaving the try block then closes the socket, so the body ends
                    // early.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 99\r\n\r\n{\"status\":".getBytes());
                } catch (IOException ignored) { }
            }).start();
            final String[] failed = {null};
            TZHttpClient.getInstance().post("http://127.0.0.1:" + server.getLocalPort() + "/ralvenor/login",
                    new HashMap<>(), null, new TZHttpClient.OpenCallBack() {
                        public void onFail(int code, String msg) { failed[0] = msg; }
                        public void onSuccess(ResponseData data) { failed[0] = "success"; }
                    });
            await(() -> failed[0] != null);
            // A truncated body is reported through onFail with the generic message, never as
            // success.
            assertEquals("Server request failed", failed[0]);
        }
    }

    @Test
    public void initWithoutAppIdFailsWithItsMessage() throws Exception {
        // Both sources of the app id are cleared. GameConfig is a singleton, so it may still hold
        // an appid from an earlier init in the same process.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("TZ_APP_ID");
        Field appid = GameConfig.class.getDeclaredField("appid");
        appid.setAccessible(true);
        appid.set(GameConfig.getInstance(), "");

        init(act);

        assertEquals(0, game.init);
        assertEquals("AppID为空", game.initMsg);
    }

    @Test
    public void payOpensTheCashierAndReportsThePaidOrder() {
        init(act);
        login();

        TZGamePlatform.getInstance().pay(act, "{\"price\":600,\"order_id\":\"cp-1\",\"goods_name\":\"gems\"}");
        await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        PayDialog cashier = (PayDialog) ShadowDialog.getLatestDialog();
        WebView page = view(cashier.getWindow().getDecorView(), "pay_webview");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(TzServer.BASE + "/h5/cashier.html?"));
        // This is the platform order id the server issued for this pay. It must appear in the
        // openPay call and in the paid notice.
        String pfOrderId = TzServer.lastOrderId();

        PayDialog.PayJsObj bridge = (PayDialog.PayJsObj) shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
        // The page reporting ready is what makes the dialog call openPay.
        bridge.webViewReady("");
        await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("window.FunctionsObj.openPay("));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(pfOrderId));

        bridge.payResponse("{\"param\":{\"type\":\"weixin\",\"data\":{\"pf_order_id\":\"" + pfOrderId
                + "\",\"pay_param\":{\"use_shot\":1,\"url\":\"weixin://wap/pay?prepay=1\"}}}}");
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepay=1", wx.getDataString());

        // Seven seconds pass with the order still unpaid, and no pay result is reported. The
        // dialog waits instead of failing.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(-1, game.pay);
        // Once the server marks the order paid, the game gets 1 and the cashier closes.
        TzServer.markPaid(pfOrderId);
        await(() -> game.pay != -1);
        assertEquals(1, game.pay);
        await(() -> !cashier.isShowing());
    }

    @Test
    public void logoutClearsTheSessionHidesTheBallAndTellsTheGame() {
        TzServer.setConfig("/ralvenor/config", "sphere_status", 1);
        init(act);
        login();
        assertTrue(Global.getInstance().isLogin());
        // The ball is shown only after login, so wait for it before logging out.
        await(() -> RoundView.winStatus == RoundView.WIN_SMALL);

        TZGamePlatform.getInstance().logout(act);
        await(() -> game.logouts == 1);

        assertFalse(Global.getInstance().isLogin());
        // The token is cleared both in memory and in the stored SDK data.
        assertEquals("", Global.getInstance().getToken());
        assertEquals("", SDKDataConfig.getToken(act));
        assertEquals(RoundView.WIN_NONE, RoundView.winStatus);

        // GameSdk is called directly: after logout a pay is refused at once with code 0.
        GameSdk.getTzInstance().pay(act, "{}");
        assertEquals(0, game.pay);
        assertEquals("请先登录", game.payMsg);
    }

    @Test
    public void backKeyInTheShellShowsTheExitDialog() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Initialising with the shell Activity is what makes an exit dialog available to the back
        // key.
        init(shell);
        assertTrue(TZGamePlatform.getInstance().hasExitGameDialog());

        shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        view(dialog.getWindow().getDecorView(), "cancel_bt").performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; doExitGame is not called.
        assertEquals(0, game.exits);

        shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        ExitDialog again = (ExitDialog) ShadowDialog.getLatestDialog();
        view(again.getWindow().getDecorView(), "exit_bt").performClick();
        assertEquals(1, game.exits);
        assertFalse(again.isShowing());
    }

    @Test
    public void customerServicePageOpensWithItsTitleAndItsPageCanCloseAndLogOut() {
        // A portrait value of 0 is served for the customer service page's config request.
        TzServer.setConfig("/active/act/config", "portrait", 0);
        init(act);

        TZGamePlatform.getInstance().tzEvent("{\"sdk_action\":\"openKeFu\",\"sdk_params\":\"kf1\"}");
        final Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so the assignment keeps it for the
        // checks below.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ProtocolActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("kf1", TzServer.requests("/active/act/config").get(0).get("param"));

        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, started[0]).setup().get();
        assertEquals("客服", ((TextView) view(page.getWindow().getDecorView(), "protocol_activity_title")).getText().toString());
        WebView web = view(page.getWindow().getDecorView(), "protocol_activity_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(TzServer.BASE + "/h5/act.html?platform=android"));

        ProtocolActivity.JsObj js = (ProtocolActivity.JsObj) shadowOf(web).getJavascriptInterface("android");
        js.close();
        assertTrue(page.isFinishing());

        // A second page is built because the first one is already finishing. This one checks
        // logOut.
        ProtocolActivity again = Robolectric.buildActivity(ProtocolActivity.class, started[0]).setup().get();
        WebView web2 = view(again.getWindow().getDecorView(), "protocol_activity_webview");
        ((ProtocolActivity.JsObj) shadowOf(web2).getJavascriptInterface("android")).logOut();
        assertEquals(1, game.logouts);
        assertTrue(again.isFinishing());
    }
}
