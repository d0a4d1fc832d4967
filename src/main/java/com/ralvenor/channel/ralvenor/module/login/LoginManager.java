/*
 * Works out how to log a user in when login is called, and carries each path to the same user-info
 * step. A saved token with the auto-login flag on goes to autoLogin. Otherwise a cached TapTap
 * account goes to a taptap account request. Failing both, the login dialog shows the history list,
 * Ali one-click phone login or the home layout. getUserInfo reads user id and token from Global,
 * so they must be set before it runs. Its result goes to selectGameAccount, which either reports
 * one game account to the game's global listener or lets the user pick from a list.
 */
package com.ralvenor.channel.ralvenor.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvenor.channel.ralvenor.GameSdk;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.base.dialog.CancelingDialog;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.model.AccountModel;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.GameSDKDataConfig;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.floatview.RoundView;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.channel.ralvenor.module.login.model.GetUserInfoModel;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.plugin.TapTapSdk;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * The holder class is loaded, and INSTANCE built, only on the first getInstance call. JVM
     * class initialization makes that construction happen once, even when several threads race.
     */
    private static class LazyHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }
    /**
     * The private constructor leaves getInstance as the only way to obtain the manager.
     */
    private LoginManager() {
    }


    public static LoginManager getInstance() {

        return LazyHolder.INSTANCE;
    }


    /**
     * The checks run in a fixed priority order: a saved token with auto-login on, then a cached
     * TapTap account, then local account history, then the fast-login status, then the plain home
     * layout.
     */
    public void login(Activity activity) {
        TZHttpManager.getInstance().sdkLog(activity,LogAction.LOGIN_REQUEST,"");
        Global.getInstance().setRoleLogin(false);
        // 读取本地token,若有则自动使用本地登录信息实现登录
        String loginToken = SDKDataConfig.getToken(activity);

        // This stays empty when TapTap login is disabled in metadata, so the TapTap branch below
        // is skipped without touching the TapTap SDK.
        String tapAccount="";
        if (isTapLoginEnable(activity)){
            //若开启了tap登录，则获取上次是否是使用tap登录
            tapAccount = TapTapSdk.getInstance().getTapAccount();
        }
        LogUtils.d("tap缓存账号信息："+(TextUtils.isEmpty(tapAccount) ? "无" : "有"));

        // Both conditions are needed. Failure paths clear the auto-login flag, which keeps a
        // stored but broken token from sending every retry back into autoLogin.
        if (GameSDKDataConfig.getIsAutoLogin(activity) && !TextUtils.isEmpty(loginToken)) {
            this.autoLogin(activity);
        } else{
            if (!TextUtils.isEmpty(tapAccount)){
                //优先检测tap登录信息
                this.tapAutoLogin(activity,tapAccount);
            }else{
                //检测本地是否有缓存登录账号信息
                boolean isAccount = AccountUtils.haveAccount(activity);
                LogUtils.e("本地是否有缓存账号："+isAccount);
                // Cached history accounts take priority over one-click phone login, even when fast
                // login is enabled.
                if(isAccount){
                    LoginDialog loginDialog = new LoginDialog(activity);
                    loginDialog.showHistoryLoginLayout();
                    loginDialog.show();
                }else if(Global.getInstance().isFastLoginStatus()){
                    this.showAliOauthLogin(activity);
                }else{
                    showHomeLayout(activity);
                }
            }
        }
    }


    /**
     * Each cancel or failure, whether from the plugin or the server, falls back to the home
     * layout, so the user always ends on a login dialog. The token from the Bundle key "token" is
     * sent as ext_param. It goes with method "phone" and login_option "ali_fast_login", the same
     * pair cacheLoginData checks before taking the user name from the response's "phone" field.
     */
    private void showAliOauthLogin(Activity activity){
        AliOauthLoginPlugin.getInstance().login(activity, new IALiLoginListener() {
            @Override
            public void onCancel() {
                TZHttpManager.getInstance().sdkLog(activity,LogAction.PHONE_ONE_CLICK_ORTHER_LOGIN,"cancel");
                showHomeLayout(activity);
            }

            @Override
            public void onSuccess(Bundle deliver) {
                TZHttpManager.getInstance().sdkLog(activity,LogAction.PHONE_ONE_CLICK_GETTOKEN_SUCCESS,deliver.getString("token"));
                HashMap<String, String> params = new HashMap<>();
                params.put("method", "phone");
                params.put("login_option", "ali_fast_login");
                params.put("ext_param", deliver.getString("token"));
                new AccountModel(params, new TzCallback<ResponseData>() {

                    @Override
                    public void onSuccess(ResponseData data) {
                        try {
                            TZHttpManager.getInstance().sdkLog(activity,LogAction.PHONE_ONE_CLICK_LOGIN_SUCCESS,data.getData());
                            // is_new only decides whether an extra register log is sent. A parse
                            // error here is just logged, and getUserInfo below still runs with the
                            // raw response.
                            JSONObject jsonObject = new JSONObject(data.getData());
                            boolean isReg = jsonObject.optBoolean("is_new");
                            if (isReg){
                                //注册行为
                                TZHttpManager.getInstance().sdkLog(activity, LogAction.PHONE_ONE_CLICK_REGISTER_SUCCESS,data.getData());
                            }
                        }catch (JSONException e){
                            LogUtils.e(e.getMessage());
                        }
                        LoginManager.getInstance().getUserInfo(activity, data.getData());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        TZHttpManager.getInstance().sdkLog(activity,LogAction.PHONE_ONE_CLICK_LOGIN_FAIL,msg);
                        showHomeLayout(activity);
                    }
                }).executeTask();
            }

            @Override
            public void onFail(int code, String msg) {
                TZHttpManager.getInstance().sdkLog(activity,LogAction.PHONE_ONE_CLICK_GETTOKEN_FAIL,msg);
                showHomeLayout(activity);
            }
        });
    }


    /**
     * This is the shared fallback screen used whenever no cached or one-click path applies or one
     * of them fails.
     */
    private void showHomeLayout(Activity activity){
        LoginDialog loginDialog = new LoginDialog(activity);
        loginDialog.showLoginHomeLayout();
        loginDialog.show();
    }


    /**
     * 自动登录
     *
     * @param context 当前Activity
     */
    private void autoLogin(final Activity context) {
        // The stored token is the whole login response JSON, for example
        // {"user_id":"7","token":"ab"}. That full string is also what gets passed on to
        // getUserInfo as loginData.
        final String loginToken = SDKDataConfig.getToken(context);
        try {
            JSONObject obj = new JSONObject(loginToken);
            final String userId = obj.optString("user_id");
            final String token = obj.optString("token");
            // Turning auto-login off before calling login again makes login skip the auto branch,
            // so the retry shows a dialog instead of looping. The JSONException catch below does
            // the same.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                GameSDKDataConfig.setIsAutoLogin(context, false);
                login(context);// 重新调登录，进入登录界面
                return;
            }
            Global.getInstance().setUserID(userId);
            Global.getInstance().setToken(token);
            // With a positive auto time, the overlay dialog runs first and the user-info request
            // starts only from its finish callback. Otherwise the request starts at once.
            if (Global.getInstance().getAutoTime() > 0){
                //自动登录跳转遮罩层
                new AutoLoginDialog(context, new AutoLoginDialog.AutoCallBack() {
                    @Override
                    public void finish() {
                        TZHttpManager.getInstance().sdkLog(context,LogAction.AUTO_LOGIN_REQUEST,loginToken);
                        LoginManager.getInstance().getUserInfo(context, loginToken);
                    }
                }).show();
            }else{
                getInstance().getUserInfo(context, loginToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GameSDKDataConfig.setIsAutoLogin(context, false);
            login(context);// 重新调登录，进入登录界面
        }
    }


    /**
     * kid and mac_key from the cached TapTap account JSON are sent with method "taptap". A missing
     * key becomes an empty string through optString rather than an exception.
     */
    private void tapAutoLogin(Activity activity,String tapAccount){
        try {
            JSONObject tapAccountObj = new JSONObject(tapAccount);
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "taptap");
            params.put("tap_kid", tapAccountObj.optString("kid"));
            params.put("tap_mac_key", tapAccountObj.optString("mac_key"));

            new AccountModel(params, new TzCallback<ResponseData>() {
                @Override
                public void onSuccess(ResponseData data) {
                    LoginManager.getInstance().getUserInfo(activity, data.getData());
                }
                @Override
                public void onFail(int code, String msg) {
                    // A server rejection goes back through login, which picks its path again from
                    // the current cached state.
                    login(activity);
                }
            }).executeTask();

        }catch (JSONException e){
            LogUtils.e(e.getMessage());
            // The cached TapTap account could not be parsed, so TapTap is logged out before login
            // is re-entered. The check mirrors login, which only reads that account when TapTap is
            // enabled.
            if (isTapLoginEnable(activity)){
                //缓存的tap账号信息无法解析时登出tap
                TapTapSdk.getInstance().logout();
            }
            login(activity);
        }
    }


    /**
     * Only the exact metadata string "1" enables TapTap login. A missing value, "true" or "01" all
     * return false.
     */
    public boolean isTapLoginEnable(Context context){
        String tapEnable = MetadataHelper.getMetadataByName(context,"TZ_TAP_LOGIN_ENABLE");
        return "1".equals(tapEnable);
    }


    /**
     * 显示客服信息对话框
     */
    public void showCustomerService(Activity activity) {
        LoginDialog loginDialog = new LoginDialog(activity);
        loginDialog.showKfLayout();
        loginDialog.show();
    }


    /**
     * getString throws when token or user_id is absent, so nothing is set or saved and the
     * exception is only printed. The type chooses storage: "weixin" saves the response, and
     * "taptap" saves an empty token. Every other type saves the response and appends an
     * AccountBean to the history file.
     */
    public void cacheLoginData(Context context, HashMap<String, String> params, String type, String data) {
        TZHttpManager.getInstance().sdkLog(context, LogAction.LOGIN_REQUEST_SUCCESS,data);
        try{
            JSONObject resultObject = new JSONObject(data);
            String token = resultObject.getString("token");
            String userID = resultObject.getString("user_id");
            Global.getInstance().setToken(token);
            Global.getInstance().setUserID(userID);
            if (type.equals("weixin")) {
                // 保存本地
                SDKDataConfig.saveToken(context,data);
            }else if (type.equals("taptap")){
                // An empty token fails the isEmpty check in login, so the next launch does not
                // auto-login from it. The cached TapTap account path handles the next login
                // instead.
                SDKDataConfig.saveToken(context,"");
            }else{
                //常规体系用户登录信息缓存到本地
                SDKDataConfig.saveToken(context,data);
                AccountBean account = new AccountBean();
                long time = System.currentTimeMillis();
                account.setLoginTime(time);
                account.setSdkType(type);
                account.setToken(token);
                account.setUserID(userID);
                // The user name depends on the type. "account" and "account_reg" take name and
                // password from the request params. Any type containing "phone" takes the phone
                // branch below. Other types store no user name or password.
                if (Objects.equals(type, "account") || Objects.equals(type, "account_reg")) {
                    account.setUserName(params.get("account"));
                    account.setPassword(params.get("password"));
                } else if (type.contains("phone")) {
                    // Ali fast login sends no phone number in the request, so the number is read
                    // from the server response instead of from params.
                    if (type.equals("phone") && "ali_fast_login".equals(params.get("login_option"))){
                        JSONObject jsonObject = new JSONObject(data);
                        account.setUserName(jsonObject.optString("phone"));
                    }else if (type.equals("phone_psw")){
                        account.setUserName(params.get("phone"));
                        account.setPassword(params.get("password"));
                    }else {
                        account.setUserName(params.get("phone"));
                    }
                }
                AccountUtils.addAccountToFile(context,account);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Clearing auto-login here means the next login call will not reuse a stored token after a
     * failed login.
     */
    public void handleLoginFail(Context context,String msg){
        GameSDKDataConfig.setIsAutoLogin(context, false);
        ToastUtils.showToast(context, msg,true);
    }


    /**
     * isLogin is set before the request is sent and is not reset on failure in this method.
     * loginData is used only for the request log, while the request itself uses the user id and
     * token already held in Global.
     */
    public void getUserInfo(final Activity ctx, final String loginData) {
        Global.getInstance().setIsLogin(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Global.getInstance().getUserID());
        params.put("token", Global.getInstance().getToken());
        TZHttpManager.getInstance().sdkLog(ctx, LogAction.USER_INFO_REQUEST,loginData);
        new GetUserInfoModel(params, new TzCallback<ResponseData>() {

            @Override
            public void onSuccess(ResponseData data) {
                try {
                    TZHttpManager.getInstance().sdkLog(ctx, LogAction.USER_INFO_REQUEST_SUCCESS, data.getData());
                    JSONObject obj = new JSONObject(data.getData());
                    String user_id = obj.optString("user_id");
                    // optInt yields 0 when reg_sdk_id is absent, and that 0 is stored in Global.
                    int reg_sdk_id = obj.optInt("reg_sdk_id");
                    Global.getInstance().setUserID(user_id);
                    Global.getInstance().setRegSdkId(reg_sdk_id);
                    //保存登录用户信息
                    SDKDataConfig.saveUserInfo(ctx, obj);
                    selectGameAccount(ctx, data.getData());
                    // Auto-login is switched on only after parsing succeeds and account selection
                    // has run, so the next login may take the auto path.
                    GameSDKDataConfig.setIsAutoLogin(ctx, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    GameSDKDataConfig.setIsAutoLogin(ctx, false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                TZHttpManager.getInstance().sdkLog(ctx,LogAction.USER_INFO_REQUEST_FAIL,msg);
                ToastUtils.showToast(ctx, msg,true);
                GameSDKDataConfig.setIsAutoLogin(ctx, false);
                // Code 2000 also tells the game the user is logged out. Other codes only show the
                // message and clear auto-login.
                if (code==2000){
                    GameSdk.getTzInstance() .getTZGameGlobalListener().onLogOut();
                }
            }
        }).executeTask();
    }


    /**
     * Exactly one game account is reported straight to the game as JSON with ext, uid and token.
     * Two or more open the account list dialog so the user can choose. An empty list matches
     * neither branch, so nothing further happens here.
     */
    private void selectGameAccount(Activity activity, String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray list = object.optJSONArray("list");
            if (list.length() == 1) {
                String signString = list.getJSONObject(0).optString("account_sign");
                String accountId = list.getJSONObject(0).optString("id");// 游戏账号id
                LogUtils.d("保存游戏账号id："+accountId);
                Global.getInstance().setTzAccountId(accountId);
                JSONObject obj = new JSONObject();
                obj.put("ext", signString);
                obj.put("uid", Global.getInstance().getUserID());// userid
                obj.put("token", Global.getInstance().getToken());
                // The floating round view is shown before the game receives the login result.
                RoundView.getInstance().showRoundView(activity);
                GameSdk.getTzInstance().getTZGameGlobalListener().onLoginResult(TZGameGlobalListener.SUCCESS,obj.toString());
                //游戏账号注销期检测
                boolean isCancelling = list.getJSONObject(0).optBoolean("is_cancellationning");
                if (isCancelling){
                    //延迟500毫秒显示
                    new Handler(Looper.getMainLooper()).postDelayed(() -> new CancelingDialog(activity).show(),500);
                }
            } else if (list.length() > 1) {
                LoginDialog loginDialog = new LoginDialog(activity);
                loginDialog.showAccountListLayout(list);
                loginDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
