package com.ralvenor.common.juhesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.common.R;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.login.view.PopupContainer;
import com.ralvenor.common.channel.module.pay.PayDialog;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.juhesdk.activity.ProtocolActivity;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.common.juhesdk.dialog.ApkUpdateDialog;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.RealNameDialog;
import com.ralvenor.common.juhesdk.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.MainActivity;
import com.ralvenor.platform.Screens;
import com.ralvenor.platform.TZGamePlatform;
import com.ralvenor.stub.server.TzServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The aggregation SDK jobs as the H5 shell (platform MainActivity) and the SDK demo drive them, through the test channel. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkJobsTest {

    /**
     * price 600 is what /sdk/pay must carry, as the string "600".
     */
    private static final String ORDER = "{\"price\":600,\"order_id\":\"G1\",\"goods_name\":\"钻石\",\"goods_id\":3,"
            + "\"server_id\":7,\"role_id\":\"r9\",\"role_name\":\"勇者\"}";

    @AfterClass
    public static void stopServer() {
        // The stub stays up across tests and stops once; setUp's freshStart resets state for each
        // test.
        Sdk.stop();
    }

    @Before
    public void setUp() {
        Sdk.freshStart();
    }

    private static String text(Dialog dialog, String id) {
        return Sdk.<TextView>view(dialog, id).getText().toString();
    }

    /**
     * Opens the login dialog from the page, signs in with the preset account and returns the login
     * data sent to the game.
     */
    private static JSONObject loginAsPreset() throws Exception {
        Sdk.send("gameLogin", "\"\"");
        Sdk.login(TzServer.PRESET_ACCOUNT, TzServer.PRESET_PASSWORD);
        return Sdk.loginData();
    }

    @Test
    public void initStoresConfigAndReportsSuccess() {
        // kf_detail and switch_config come from the config answer; 2002 is logged once init
        // succeeds.
        Sdk.game();
        assertEquals("客服QQ：10000", TZGamePlatform.getInstance().getValue("kf_detail"));
        assertTrue(TZGamePlatform.getInstance().getYxCfg().contains("\"switch_config\""));
        assertTrue(Sdk.logged(2002));
    }

    @Test
    public void mustUpdateShowsUpdateDialogInsteadOfChannelInit() {
        // must_update 1 shows the update dialog in place of everything else: no game page loads
        // and /ralvenor/config is never asked.
        TzServer.setConfig("/api/config", "channel_info.must_update", 1);
        TzServer.setConfig("/api/config", "channel_info.must_update_msg", "请更新到最新版本");
        Sdk.game();
        Dialog update = Sdk.dialog(ApkUpdateDialog.class);
        assertEquals("请更新到最新版本", text(update, "update_msg_tv"));
        assertNull(Sdk.page());
        assertTrue(TzServer.requests("/ralvenor/config").isEmpty());
    }

    @Test
    public void registerReachesGamePageAndSwitchAccountLogsOut() throws Exception {
        Sdk.game();
        Sdk.send("gameLogin", "\"\"");
        Dialog dialog = Sdk.dialog(LoginDialog.class);
        // reg_bt registers a new account, so the login data reports is_new 1.
        Sdk.submit(dialog, "reg_bt", "edit_account", "newbie", "edit_pwd", "654321");

        JSONObject login = Sdk.loginData();
        assertEquals(TZGamePlatform.getInstance().getUserId(), login.getString("user_id"));
        assertEquals(1, login.getInt("is_new"));
        assertEquals("account_reg", Sdk.last("/ralvenor/login").get("method"));
        // Login runs as a chain: /ralvenor/login, then /ralvenor/user/info with the channel token,
        // then /sdk/login, then /api/user/info with the token given to the game.
        assertEquals(TGlobal.getInstance().getToken(), Sdk.last("/ralvenor/user/info").get("token"));
        assertEquals("ralvenor", Sdk.last("/sdk/login").get("sdk"));
        assertEquals(login.getString("token"), Sdk.last("/api/user/info").get("token"));

        Sdk.send("switchAccount", "\"\"");
        // switchAccount reloads the game page and clears both the channel and the aggregation
        // login state.
        assertTrue(Sdk.page().startsWith(TzServer.BASE + "/h5/game.html?"));
        assertFalse(TGlobal.getInstance().isLogin());
        assertEquals("", Global.getInstance().getUserID());
    }

    @Test
    public void accountLoginRefusesEmptyFields() throws Exception {
        Sdk.game();
        Sdk.send("gameLogin", "\"\"");
        Dialog dialog = Sdk.dialog(LoginDialog.class);
        // Switches the dialog to its account-login form before login_bt is used.
        Sdk.view(dialog, "account_login").performClick();
        Sdk.submit(dialog, "login_bt", "edit_account", "", "edit_pwd", TzServer.PRESET_PASSWORD);
        assertTrue(Sdk.toasted("账号不能为空"));
        Sdk.submit(dialog, "login_bt", "edit_account", TzServer.PRESET_ACCOUNT, "edit_pwd", "");
        assertTrue(Sdk.toasted("密码不能为空"));
        // Neither empty attempt may reach the server.
        assertTrue(TzServer.requests("/ralvenor/login").isEmpty());

        // Only the password is filled here; the account field keeps the preset value from the
        // previous submit.
        Sdk.submit(dialog, "login_bt", "edit_pwd", TzServer.PRESET_PASSWORD);
        String userId = Sdk.loginData().getString("user_id");
        assertEquals(TZGamePlatform.getInstance().getUserId(), userId);
        assertEquals(TzServer.PRESET_ACCOUNT, Sdk.last("/ralvenor/login").get("account"));
    }

    @Test
    public void historyPicksOrDeletesSavedAccounts() throws Exception {
        Sdk.game();
        // Only "old" is added to the stub; "gone" is deleted in the dialog before any login.
        TzServer.addAccount("old", "222222", null);
        long time = System.currentTimeMillis() - 10000;
        for (String[] saved : new String[][]{{"old", "222222"}, {TzServer.PRESET_ACCOUNT, TzServer.PRESET_PASSWORD}, {"gone", "111111"}}) {
            AccountBean bean = new AccountBean();
            bean.setUserName(saved[0]);
            bean.setPassword(saved[1]);
            bean.setUserID("u-" + saved[0]);
            bean.setSdkType("account");
            // Login times rise by 1000 ms: old at now−9000, preset at now−8000, gone at now−7000.
            // The newest, gone, is shown first and sits in row 0.
            bean.setLoginTime(time += 1000);
            AccountUtils.addAccountToFile(RuntimeEnvironment.getApplication(), bean);
        }
        Sdk.send("gameLogin", "\"\"");
        Dialog dialog = Sdk.dialog(LoginDialog.class);
        assertEquals("gone", text(dialog, "tv_username"));

        Sdk.view(dialog, "iv_pull_down").performClick();
        ListView list = ((PopupContainer) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getDropDown();
        list.getAdapter().getView(0, null, list).findViewById(
                LayoutUtil.getIdByName("iv_delete_icon_layout", "id", dialog.getContext())).performClick();
        // Confirms the delete; the file then keeps 2 of the 3 accounts and the next newest,
        // preset, moves into the field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(50);
        assertEquals(2, AccountUtils.getAccountsFromFile(RuntimeEnvironment.getApplication()).size());
        assertEquals(TzServer.PRESET_ACCOUNT, text(dialog, "tv_username"));

        // After the delete, row 0 is preset and row 1 is old.
        list.performItemClick(null, 1, 0);
        assertEquals("old", text(dialog, "tv_username"));
        Sdk.view(dialog, "login_bt").performClick();
        Sdk.loginData();
        assertEquals("old", Sdk.last("/ralvenor/login").get("account"));
    }

    @Test
    public void realNameGateTakesOnlyAnAcceptedIdNumber() {
        // real_auth 1 puts the real-name gate after registration.
        TzServer.setConfig("/api/config", "switch_config.real_auth", 1);
        Sdk.game();
        Sdk.send("gameLogin", "\"\"");
        Sdk.submit(Sdk.dialog(LoginDialog.class), "reg_bt", "edit_account", "kid", "edit_pwd", "654321");

        Dialog gate = Sdk.dialog(RealNameDialog.class);
        assertEquals("根据国家规定，游戏用户需要进行实名认证", text(gate, "tv_real_name_content"));
        // A 4-digit ID is refused with a toast and the gate stays open.
        Sdk.submit(gate, "btn_next", "edit_name", "张三", "edit_id_num", "1101");
        assertTrue(Sdk.toasted("身份证号码格式不正确"));
        assertTrue(gate.isShowing());

        // Only the ID is replaced; the name 张三 from the first submit is what /api/user/real_auth
        // receives.
        Sdk.submit(gate, "btn_next", "edit_id_num", "110101200001011234");
        assertTrue(Sdk.toasted("实名认证成功"));
        assertFalse(gate.isShowing());
        assertEquals("张三", Sdk.last("/api/user/real_auth").get("real_name"));
        assertEquals(1, Global.getInstance().getReal_auth());
    }

    @Test
    public void blockedLoginShowsAddictionReminder() throws Exception {
        // Login status −3007 with its message must open the reminder with that text.
        TzServer.setSdkLoginStatus(TzServer.PRESET_ACCOUNT, -3007, "未成年人当前时段无法进入游戏");
        Sdk.game();
        Sdk.send("gameLogin", "\"\"");
        Sdk.login(TzServer.PRESET_ACCOUNT, TzServer.PRESET_PASSWORD);

        Dialog remind = Sdk.dialog(RealNameDialog.class);
        assertEquals("未成年人当前时段无法进入游戏", text(remind, "remind_tv"));
        // The blocked login must not hand a javascript: URL to the game page.
        assertFalse(Sdk.page().startsWith("javascript:"));
        Sdk.view(remind, "logout_bt").performClick();
        assertFalse(remind.isShowing());
        assertFalse(TGlobal.getInstance().isLogin());
    }

    @Test
    public void addictionTimerShowsServerMessageUntilLogout() throws Exception {
        TzServer.setConfig("/api/config", "switch_config.real_auth", 1);
        // With real_auth on, the check_time message is shown in the reminder, and the request
        // carries the game login token.
        TzServer.setCheckTimeMsg("您今日的游戏时间还剩10分钟");
        Sdk.game();
        JSONObject login = loginAsPreset();

        Dialog remind = Sdk.dialog(RealNameDialog.class);
        assertEquals("您今日的游戏时间还剩10分钟", text(remind, "remind_tv"));
        assertEquals(login.getString("token"), Sdk.last("/api/user/check_time").get("token"));
        Sdk.last("/links/warmup");

        // Logging out from the reminder clears the aggregation user.
        Sdk.view(remind, "logout_bt").performClick();
        assertEquals("", Global.getInstance().getUserID());
        assertFalse(Global.getInstance().isLogin());
    }

    @Test
    public void payOpensCashierAndReportsOnlyOncePaid() throws Exception {
        Sdk.game();
        JSONObject login = loginAsPreset();
        Sdk.send("pay", ORDER);
        // A second pay while the cashier is open must not create a second /sdk/pay order.
        Sdk.send("pay", ORDER);
        Dialog cashier = Sdk.dialog(PayDialog.class);
        assertEquals(1, TzServer.requests("/sdk/pay").size());
        assertEquals("600", Sdk.last("/sdk/pay").get("price"));
        assertEquals(login.getString("token"), Sdk.last("/sdk/pay").get("token"));

        WebView web = Sdk.view(cashier, "pay_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(TzServer.BASE + "/h5/pay.html?"));
        PayDialog.PayJsObj page = (PayDialog.PayJsObj) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
        // Once the page says it is ready, the order id from the stub must be passed into the
        // page's JavaScript.
        page.webViewReady("");
        String orderId = TzServer.lastOrderId();
        assertTrue(Screens.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(orderId)));

        // A response without data and a load error on the pay page must both leave the cashier
        // open with no other dialog left showing.
        page.payResponse("{\"param\":{}}");
        shadowOf(web).getWebViewClient().onPageStarted(web, TzServer.BASE + "/h5/pay.html", null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "网络异常", TzServer.BASE + "/h5/pay.html");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A response naming the order starts the 3 s order checks.
        page.payResponse("{\"param\":{\"data\":{\"pf_order_id\":\"" + orderId + "\",\"pay_param\":{\"use_shot\":0}}}}");
        // Two checks while unpaid: the cashier stays open and no 2009 is logged.
        nextCheck(1);
        nextCheck(2);
        assertTrue(cashier.isShowing());
        assertEquals(0, paidReports());
        TzServer.markPaid(orderId);
        // The first check after markPaid logs 2009 and 1025 and closes the cashier; 2009 is then
        // logged exactly once.
        nextCheck(3);
        assertTrue(Sdk.logged(2009) && Sdk.logged(1025));
        assertTrue(Screens.waitFor(() -> !cashier.isShowing()));
        assertEquals(1, paidReports());
    }

    @Test
    public void failuresReachTheGame() throws Exception {
        Sdk.game();
        // A bare string in place of an order object must be reported to the game as 2010.
        Sdk.send("pay", "\"G1\"");
        assertTrue(Sdk.logged(2010));
        TzServer.setGameAccounts(TzServer.PRESET_ACCOUNT, 0, false);
        Sdk.send("gameLogin", "\"\"");
        Sdk.login(TzServer.PRESET_ACCOUNT, TzServer.PRESET_PASSWORD);
        // The game-account setup above makes the login fail, reported as 2006.
        assertTrue(Sdk.logged(2006));
        // The toast is shown from a worker thread and must still appear.
        Thread worker = new Thread(() -> ToastUtils.showToast(RuntimeEnvironment.getApplication(), "网络异常", true));
        worker.start();
        worker.join();
        assertTrue(Sdk.toasted("网络异常"));
    }

    @Test
    public void initWithoutChannelReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TZ_CHANNEL", "_none");
        Field channel = GameSdk.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(GameSdk.getInstance(), null);
        Sdk.game();
        assertTrue(Sdk.logged(2003));
    }

    /** onPayResult(1, …) reports, as TZGamePlatform logs them (2009) on its way to the game. */
    private static long paidReports() {
        return TzServer.requests("/log/button/click").stream().filter(p -> "2009".equals(p.get("button_id"))).count();
    }

    /** Lets the cashier's 3 s poll come round until the order has been checked n times. */
    private static void nextCheck(int n) {
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return TzServer.requests("/ralvenor/order/check").size() >= n;
        }));
        // The count rises when the request arrives; settling lets the client act on the answer
        // before the caller asserts.
        Screens.settle(200);
    }

    @Test
    public void demoButtonsLoginPayAndLogout() {
        // This is the demo activity in common.activity, not the platform MainActivity imported
        // above.
        Activity demo = Robolectric.buildActivity(com.ralvenor.common.activity.MainActivity.class).setup().get();
        assertTrue(Sdk.logged(2002));
        demo.findViewById(R.id.btn_login).performClick();
        Sdk.login(TzServer.PRESET_ACCOUNT, TzServer.PRESET_PASSWORD);
        assertTrue(Sdk.toasted("登录成功"));

        ((EditText) demo.findViewById(R.id.edit_text)).setText("6");
        demo.findViewById(R.id.btn_pay).performClick();
        demo.findViewById(R.id.btn_pay).performClick();
        Sdk.dialog(PayDialog.class);
        assertEquals("6", Sdk.last("/sdk/pay").get("price"));
        assertEquals(1, TzServer.requests("/sdk/pay").size());

        demo.findViewById(R.id.btn_log_out).performClick();
        // Logout reopens login with the last account filled in.
        assertEquals(TzServer.PRESET_ACCOUNT, text(Sdk.dialog(LoginDialog.class), "tv_username"));
        assertFalse(TGlobal.getInstance().isLogin());
    }

    @Test
    public void roleReportsReachServer() {
        Sdk.game();
        String role = "{\"is_reg\":%d,\"server_id\":\"7\",\"server_name\":\"七区\",\"role_id\":\"r9\","
                + "\"role_nick\":\"勇者\",\"level\":\"%d\",\"vip_level\":\"2\"}";
        // is_reg 1 posts the role report.
        Sdk.send("reportRoleInfo", String.format(role, 1, 1));
        assertEquals("勇者", Sdk.last("/log/client/role").get("role_nick"));
        assertEquals("1", Sdk.last("/log/client/role").get("level"));
        assertEquals("r9", Sdk.last("/log/client/role").get("role_id"));

        // Three sends give exactly two requests, and the last has level 2. So this is_reg 0 report
        // posts nothing, and only the upgrade does.
        Sdk.send("reportRoleInfo", String.format(role, 0, 1));
        Sdk.send("roleUpgrade", String.format(role, 0, 2));
        assertTrue(Screens.waitFor(() -> TzServer.requests("/log/client/role").size() == 2));
        assertEquals("2", Sdk.last("/log/client/role").get("level"));
    }

    @Test
    public void tzEventsOpenThePageTheServerNames() {
        Sdk.game();
        String wjx = "{\"sdk_action\":\"openWJX\",\"sdk_params\":\"wjx1\"}";
        // By default the page the server names opens in WebViewActivity; the sdk_params value is
        // passed as param.
        Sdk.send("openWJX", wjx);
        Intent page = Sdk.started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(TzServer.BASE + "/h5/act.html", page.getStringExtra("m_url"));
        assertEquals("wjx1", Sdk.last("/active/act/config").get("param"));

        // Settings accumulate: portrait 0 picks ProtocolActivity, and with method browser set as
        // well the URL opens in an outside viewer.
        TzServer.setConfig("/active/act/config", "portrait", 0);
        Sdk.send("tzEvent", wjx);
        page = Sdk.started();
        assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("问卷调查", page.getStringExtra("title"));

        TzServer.setConfig("/active/act/config", "method", "browser");
        Sdk.send("openCustomer", "{\"sdk_action\":\"openCustomer\",\"sdk_params\":\"kf\"}");
        page = Sdk.started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(TzServer.BASE + "/h5/act.html", page.getDataString());
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        MainActivity game = Sdk.game();
        // Back only asks; the activity finishes only after the positive button.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(ask).getMessage().toString());
        assertFalse(game.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(50);
        assertTrue(game.isFinishing());
    }

    @Test
    public void pageActionsReloadOrFinish() throws Exception {
        MainActivity game = Sdk.game();
        String first = Sdk.page();
        // The 2 ms pause comes before the reload so that the new page URL can differ from the
        // first one.
        Thread.sleep(2);
        Sdk.send("switch2ServerChosePage", "\"\"");
        assertNotEquals(first, Sdk.page());
        assertTrue(Sdk.page().startsWith(TzServer.BASE + "/h5/game.html?"));

        // showRefundPage logs 3020 and keeps the game open; only exitLogin finishes it.
        Sdk.send("showRefundPage", "\"\"");
        assertTrue(Sdk.logged(3020));
        assertFalse(game.isFinishing());
        Sdk.send("exitLogin", "\"\"");
        assertTrue(game.isFinishing());
    }
}
