/*
 * Implements ChannelApi by delegating init, login and pay to InitManager, LoginManager and
 * PayManager, and reports results to the game's TZGameGlobalListener. The listener given to init
 * goes into a static field that logout later uses, so init must run before logout. pay needs
 * TGlobal to report a logged-in user. It stores the order's url in TGlobal and hands the nested
 * params object to the pay dialog. The lifecycle, role, event and customer-service hooks do
 * nothing here.
 */
package com.ralvenor.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.module.init.InitManager;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.module.pay.PayManager;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestGameSdk implements ChannelApi {
    /**
     * Null until applicationOnCreate runs.
     */
    private Context mAppCtx;
    /**
     * Static and public, so it is shared by every reference to the class. It stays null until init
     * is called.
     */
    public static TZGameGlobalListener cacheGlobalListener;

    public TZGameGlobalListener getCacheGlobalListener() {
        return cacheGlobalListener;
    }

    public Context getAppCtx() {
        return mAppCtx;
    }

    /**
     * LazyHolder creates the instance on the first getInstance call. The JVM's class
     * initialisation makes that creation happen once, without explicit locking.
     */
    public static TestGameSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final TestGameSdk INSTANCE = new TestGameSdk();
    }

    private TestGameSdk() {

    }

    @Override
    public void applicationOnCreate(Context context) {
        mAppCtx = context;
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> params, TZGameGlobalListener listener) {
        // The listener is stored before InitManager runs so that its callbacks find it set. A
        // later init call replaces the listener.
        cacheGlobalListener = listener;
        InitManager.getInstance().init(activity, params, new TzCallback<String>() {
            @Override
            public void onSuccess(String value) {
                // The value from InitManager is ignored, and the game always receives the fixed
                // text "init success".
                cacheGlobalListener.onInitResult(TZGameGlobalListener.SUCCESS, "init success");
            }

            @Override
            public void onFail(int code, String error) {
                cacheGlobalListener.onInitResult(TZGameGlobalListener.FAILURE, error);
            }
        });
    }

    @Override
    public void showExitGameDialog(Activity activity) {
    }

    @Override
    public boolean hasExitGameDialog() {
        // Reports that no exit dialog exists, which matches the empty showExitGameDialog above.
        return false;
    }

    @Override
    public void login(Activity activity) {
        LoginManager.getInstance().login(activity);
    }

    @Override
    public void reportLoginResult(String jsonString) {
    }

    /**
     * 登出
     */
    @Override
    public void logout(Activity activity) {
        // Clears the session fields to empty strings, false and 0 rather than null, then notifies
        // the listener. cacheGlobalListener must already have been set by init.
        TGlobal.getInstance().setUserID("");
        TGlobal.getInstance().setToken("");
        TGlobal.getInstance().setIsLogin(false);

        TGlobal.getInstance().setRegSdkId(0);

        cacheGlobalListener.onLogOut();
    }

    @Override
    public void pay(Activity activity, String json) {
        // When no user is logged in, the request only logs and returns, and the listener's
        // onPayResult is not called.
        if (!TGlobal.getInstance().isLogin()) {
            LogUtils.e("请先登录");
            return;
        }

        try {
            // Expects JSON shaped like {"pay_param":{"url":...,"params":{...}}}. A missing
            // pay_param throws here and is caught below. A missing url stores "", and a missing
            // params object passes null to showPayDialog.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("pay_param");

            String url = jsonObject.optString("url", "");
            TGlobal.getInstance().setPayUrl(url);

            JSONObject payInfo = jsonObject.optJSONObject("params");

            PayManager.getInstance().showPayDialog(activity, payInfo);
        } catch (JSONException e) {
            // Parse errors are only logged, and the game receives no pay result.
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void createRole(Map<String, Object> params) {
    }

    @Override
    public void enterGame(Map<String, Object> params) {
    }

    @Override
    public void roleUpGrade(Map<String, Object> params) {
    }

    /**
     * 打开渠道客服
     */
    @Override
    public void openCustomerService(String data) {

    }

    /**
     * 获取渠道系统提供的值
     */
    @Override
    public String getValue(String key) {
        // Returns "" for every key.
        return "";
    }

    @Override
    public void tzEvent(String eventName) {

    }

    /**
     * 系统请求回调
     *
     * @param requestCode  请求参数
     * @param permissions  请求的权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }
}
