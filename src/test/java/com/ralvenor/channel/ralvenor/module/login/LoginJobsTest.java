package com.ralvenor.channel.ralvenor.module.login;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralvenor.channel.ralvenor.base.dialog.CancelingDialog;
import com.ralvenor.channel.ralvenor.base.dialog.FallbackDownloadDialog;
import com.ralvenor.channel.ralvenor.base.dialog.ProtocolWebViewDialog;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.BaseUIConfig;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.stub.server.TzServer;
import com.ralvenor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "ralvenor" channel's login pages, each driven from TZGamePlatform.login to the game's onLoginResult. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginHarness {

    private static final String NEW_PHONE = "13900001111";

    @Before
    public void noFloatBall() {
        // Keeps the float ball out of every login test.
        TzServer.setConfig("/ralvenor/config", "sphere_status", 0);
    }

    private void toSmsPage(String phone) {
        tick();
        type("edit_phone", phone);
        click("tz_next");
        // The code field exists only on the SMS page, so its presence means the page switched.
        await(() -> view("vcode_edt") != null);
    }

    @Test
    public void phoneHomeSendsTheSmsAndSixDigitsOfTheSentCodeLogIn() {
        start();
        // A 10-digit number fails the format check. A valid number without the privacy tick is
        // also refused. No SMS goes out in either case.
        type("edit_phone", "2390000111");
        click("tz_next");
        assertTrue(toast("请输入正确格式的手机号[1016]"));
        type("edit_phone", NEW_PHONE);
        click("tz_next");
        assertTrue(toast("请阅读并同意相关协议和政策条款[1001]"));
        assertTrue(TzServer.requests("/ralvenor/sms/send").isEmpty());

        toSmsPage(NEW_PHONE);
        assertTrue(toast("短信验证码已发送，请注意查收"));
        // The phone is masked to its first three and last four digits: 13900001111 becomes
        // 139****1111.
        assertEquals("139****1111", text("phone_tv"));
        // Entering the full code logs in without pressing any button.
        type("vcode_edt", TzServer.lastSmsCode(NEW_PHONE));

        await(() -> game.logins == 1);
        Map<String, String> req = last("/ralvenor/login");
        assertEquals("phone", req.get("method"));
        assertEquals("code_login", req.get("login_option"));
        assertEquals(NEW_PHONE, req.get("phone"));
        assertEquals("phone", AccountUtils.getAccountsFromFile(app).get(0).getSdkType());
    }

    @Test
    public void phonePasswordLoginUsesThePhoneFromTheSmsPage() {
        start();
        toSmsPage(TzServer.PRESET_PHONE);
        click("tv_pwd_login");
        type("edit_pwd", TzServer.PRESET_PASSWORD);
        click("login_bt");

        await(() -> game.logins == 1);
        Map<String, String> req = last("/ralvenor/login");
        assertEquals("phone_psw", req.get("method"));
        assertEquals(TzServer.PRESET_PHONE, req.get("phone"));
    }

    @Test
    public void accountLoginKeepsChineseOutOfTheAccountField() {
        start();
        click("account_login");
        // Chinese characters are filtered out as typed, so only the Latin letters remain; they
        // equal PRESET_ACCOUNT.
        type("edit_account", "tz测试test");
        assertEquals(TzServer.PRESET_ACCOUNT, text("edit_account"));
        type("edit_pwd", TzServer.PRESET_PASSWORD);
        tick();
        click("login_bt");

        await(() -> game.logins == 1);
        assertEquals("account", last("/ralvenor/login").get("method"));
        assertEquals(TzServer.PRESET_ACCOUNT, AccountUtils.getAccountsFromFile(app).get(0).getUserName());
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        start();
        click("account_login");
        click("tv_username_register");
        type("edit_account", "newplayer");
        type("edit_pwd", "pass1234");
        tick();
        click("reg_bt");

        await(() -> game.logins == 1);
        Map<String, String> req = last("/ralvenor/login");
        assertEquals("account_reg", req.get("method"));
        assertEquals("newplayer", req.get("account"));
    }

    @Test
    public void severalGameAccountsAreListedAndTheCheckedOneIsReported() {
        TzServer.setGameAccounts(TzServer.PRESET_ACCOUNT, 2, true);
        start();
        submitPresetAccount();
        await(() -> view("account_list_lv") != null);

        ListView list = view("account_list_lv");
        assertEquals(2, list.getAdapter().getCount());
        // Picks the second of the two game accounts; its ext value ends in "02".
        list.performItemClick(null, 1, 1);
        click("login_btn");

        await(() -> game.logins == 1);
        assertTrue(last("/sdk/login").get("ext").endsWith("02"));
        // A CancelingDialog shows after the game account is reported.
        await(() -> ShadowDialog.getLatestDialog() instanceof CancelingDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private void save(String name, String password, String uid, String type, long time) {
        AccountBean bean = new AccountBean();
        bean.setUserName(name);
        bean.setPassword(password);
        bean.setUserID(uid);
        bean.setSdkType(type);
        bean.setLoginTime(time);
        AccountUtils.addAccountToFile(app, bean);
    }

    private ListView dropDown() {
        click("iv_pull_down");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id("list_drop"));
    }

    private void delete(ListView list, int row) {
        // Clicks the row's delete icon, then confirms in the alert.
        list.getAdapter().getView(row, null, list).findViewById(id("iv_delete_icon_layout")).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void historyDropdownPicksAndDeletesAccountsAndTheLastDeletionRestartsLogin() {
        long now = System.currentTimeMillis();
        // The phone entry is saved 60 s before the account entry, so the account entry is the
        // newest and shows first.
        save("13900002222", "", "20002", "phone", now - 60000);
        save(TzServer.PRESET_ACCOUNT, TzServer.PRESET_PASSWORD, "10001", "account", now);
        start();
        assertEquals(TzServer.PRESET_ACCOUNT, text("tv_username"));

        dropDown().performItemClick(null, 1, 1);
        assertEquals("139****2222", text("tv_username"));
        // Picking the older phone entry hides tv_cy.
        assertEquals(View.GONE, view("tv_cy").getVisibility());

        ListView list = dropDown();
        // The same list is reused, so after row 1 is removed only row 0 is left for the next
        // delete.
        delete(list, 1);
        assertEquals(TzServer.PRESET_ACCOUNT, text("tv_username"));
        assertEquals(View.VISIBLE, view("tv_cy").getVisibility());

        // Deleting the last saved account clears history and restarts login on the phone page.
        delete(list, 0);
        assertFalse(AccountUtils.haveAccount(app));
        await(() -> view("edit_phone") != null);
    }

    @Test
    public void historyLogsInAgainBySavedType() {
        save(TzServer.PRESET_PHONE, TzServer.PRESET_PASSWORD, "10001", "phone_psw", System.currentTimeMillis());
        start();
        // A saved phone_psw entry shows masked and logs in again with the saved password.
        assertEquals("138****8000", text("tv_username"));
        click("login_bt");

        await(() -> game.logins == 1);
        Map<String, String> req = last("/ralvenor/login");
        assertEquals("phone_psw", req.get("method"));
        assertEquals(TzServer.PRESET_PASSWORD, req.get("password"));
    }

    @Test
    public void autoLoginCountsDownAndLogsInAndItsSwitchOpensTheHistoryPage() {
        loginWithAccount();

        // A second login after success shows the auto-login dialog, which logs in by itself once
        // its countdown ends.
        login();
        AutoLoginDialog auto = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        assertEquals("138****8000", ((TextView) auto.findViewById(id("tv_username"))).getText().toString());
        await(() -> game.logins == 2);
        assertFalse(auto.isShowing());

        login();
        AutoLoginDialog again = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        again.findViewById(id("tv_switch")).performClick();
        // After switching, five seconds pass with no new login; the history page opens instead.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(again.isShowing());
        assertNotNull(view("iv_pull_down"));
        assertEquals(2, game.logins);
    }

    @Test
    public void oneClickLoginUsesThePhoneTokenOrFallsBackToTheHomePage() {
        // With first_login_status 1 but no phone token, login falls back to the phone home page.
        TzServer.setConfig("/ralvenor/config", "first_login_status", 1);
        start();
        assertNotNull(view("edit_phone"));
        dialog().dismiss();

        PhoneNumberAuthHelper.setPhoneToken("13900003333");
        // Once a token is set and the plugin is initialised, the next login uses it, sending the
        // token as ext_param.
        AliOauthLoginPlugin.getInstance().init(act);
        login();

        await(() -> game.logins == 1);
        Map<String, String> req = last("/ralvenor/login");
        assertEquals("ali_fast_login", req.get("login_option"));
        assertEquals("13900003333", req.get("ext_param"));
    }

    @Test
    public void oneClickPageClicksWithoutDetailsAreTakenQuietly() {
        final AuthUIControlClickListener[] clicks = {null};
        // The stub helper only captures the click listener. Clicks that carry null details must
        // start nothing.
        BaseUIConfig.init(act, new PhoneNumberAuthHelper() {
            public void setUIClickListener(AuthUIControlClickListener listener) { clicks[0] = listener; }
        }, null, new Bundle()).configAuthPage();
        for (String code : new String[]{"700002", "700003", "700004"}) {
            clicks[0].onClick(code, act, null);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void findPasswordChecksTheAccountThePhoneCodeAndTheNewPasswordTwice() {
        // An account with no bound phone cannot go on to the SMS step.
        TzServer.addAccount("nophone", "123456", null);
        start();
        click("account_login");
        click("find_pwd");
        type("edit_account", "nophone");
        click("next_bt");
        await(() -> toast("账号未绑定手机号，请联系客服处理[1006]"));

        type("edit_account", TzServer.PRESET_ACCOUNT);
        click("next_bt");
        await(() -> view("btn_sms") != null);
        assertTrue(text("phone_tv").contains("138****8000"));
        type("edit_phone", TzServer.PRESET_PHONE);
        click("btn_sms");
        // The button text ends in "s" once its countdown starts, which shows that the code was
        // sent.
        await(() -> text("btn_sms").endsWith("s"));
        type("edit_vcode", TzServer.lastSmsCode(TzServer.PRESET_PHONE));
        click("next_bt");
        await(() -> view("confirm_bt") != null);

        type("edit_pwd", "newpass1");
        type("edit_pwd_new", "newpass2");
        click("confirm_bt");
        assertTrue(toast("两次输入的密码不一致[1010]"));
        type("edit_pwd_new", "newpass1");
        click("confirm_bt");
        await(() -> view("find_pwd") != null);
        assertTrue(toast("重置密码成功，请重新登录"));
        assertEquals("newpass1", last("/ralvenor/user/phone_find_acc_pwd").get("psw"));
    }

    @Test
    public void weChatButtonLogsInWithTheCodeWXEntryActivityHandsOn() throws Exception {
        // The WeChat SDK needs an app id and an installed com.tencent.mm whose signature equals
        // the one it checks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TZ_WX_APP_ID", "_wx0000test");
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        start();
        tick();
        click("wechat_iv");

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled auth shows a failure toast. The button is clicked again before the
        // successful response is delivered.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(toast("微信登录失败"));
        click("wechat_iv");
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        entry.onResp(resp);

        await(() -> game.logins == 1);
        Map<String, String> req = last("/ralvenor/login");
        assertEquals("weixin", req.get("method"));
        assertEquals("wx-code-1", req.get("wx_code"));
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void weixinPopShowsTheDownloadDialogWhoseCopyFillsTheClipboard() {
        // In weixin_pop mode the WeChat button opens a download dialog instead of starting auth.
        TzServer.setConfig("/ralvenor/config", "third_login_methods", new JSONArray().put("weixin_pop"));
        start();
        tick();
        click("wechat_iv");

        FallbackDownloadDialog pop = (FallbackDownloadDialog) ShadowDialog.getLatestDialog();
        pop.findViewById(id("btn_copy")).performClick();
        assertEquals(TzServer.BASE + "/h5/weixin.html", clipboard());
        assertTrue(toast("复制成功"));
    }

    @Test
    public void agreementLinksOpenTheirPagesAndCustomerServiceCopiesItsContact() {
        start();
        String[][] links = {{"tv_account_xieyi", "register_agreement"}, {"tv_yinsi_xieyi", "privacy_agreement"},
                {"tv_kids_xieyi", "child_agreement"}};
        for (String[] link : links) {
            click(link[0]);
            ProtocolWebViewDialog page = (ProtocolWebViewDialog) ShadowDialog.getLatestDialog();
            WebView web = page.findViewById(id("webview"));
            assertEquals(TzServer.BASE + "/h5/" + link[1] + ".html", shadowOf(web).getLastLoadedUrl());
            WebViewClient client = shadowOf(web).getWebViewClient(); // fails once, then loads on refresh
            // Every method except getUrl answers true, so isForMainFrame reads true.
            client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, // the page itself fails
                    (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(link[1]) : true),
                    new WebResourceError() {
                        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                        public CharSequence getDescription() { return "unreachable"; }
                    });
            // After a main-page error the WebView stays hidden. A refresh followed by a finished
            // load shows it again.
            client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(View.GONE, web.getVisibility());
            page.findViewById(id("tz_refresh_btn")).performClick();
            client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(View.VISIBLE, web.getVisibility());
            page.findViewById(id("tz_notice_back_ly")).performClick();
            assertFalse(page.isShowing());
        }

        LoginManager.getInstance().showCustomerService(act);
        LoginDialog kefu = dialog();
        assertEquals("客服QQ：10000", text("kefu_tv"));
        click("copy_bt");
        // Copy takes only the number after the label: 客服QQ：10000 yields 10000.
        assertEquals("10000", clipboard());
        assertTrue(toast("复制成功"));
        click("iv_back");
        assertFalse(kefu.isShowing());
    }
}
