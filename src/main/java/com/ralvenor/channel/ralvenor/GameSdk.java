package com.ralvenor.channel.ralvenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.base.dialog.ExitDialog;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.GameSDKDataConfig;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.common.OpenCustomerService;
import com.ralvenor.channel.ralvenor.module.floatview.RoundView;
import com.ralvenor.channel.ralvenor.module.init.InitManager;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin;
import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.juhesdk.module.pay.PayManager;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道 ralvenor 入口类，由 ChannelUtils 反射创建
 */
public class GameSdk implements ChannelApi {

    private static GameSdk tzInstance;

    private Activity mActivity;
    private TZGameGlobalListener tzGameGlobalListener;

    public GameSdk() {
        tzInstance = this;
    }

    /**
     * ChannelUtils 创建的实例
     */
    public static GameSdk getTzInstance() {
        return tzInstance;
    }

    public TZGameGlobalListener getTZGameGlobalListener() {
        return tzGameGlobalListener;
    }

    @Override
    public void applicationOnCreate(Context context) {
    }

    @Override
    public void init(final Activity activity, HashMap<String, Object> params, TZGameGlobalListener listener) {
        mActivity = activity;
        tzGameGlobalListener = listener;
        InitManager.getInstance().init(activity, params, new TzCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                AliOauthLoginPlugin.getInstance().init(activity);
                tzGameGlobalListener.onInitResult(TZGameGlobalListener.SUCCESS, msg);
            }

            @Override
            public void onFail(int code, String msg) {
                tzGameGlobalListener.onInitResult(TZGameGlobalListener.FAILURE, msg);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        LoginManager.getInstance().login(activity);
    }

    /**
     * 注销：清除登录信息，隐藏悬浮球，通知游戏
     */
    @Override
    public void logout(Activity activity) {
        Global.getInstance().setUserID("");
        Global.getInstance().setToken("");
        Global.getInstance().setIsLogin(false);
        Global.getInstance().setTzAccountId("");
        SDKDataConfig.saveToken(activity, "");
        SDKDataConfig.saveUserInfo(activity, null);
        GameSDKDataConfig.setIsAutoLogin(activity, false);

        RoundView.getInstance().closeRoundView();

        tzGameGlobalListener.onLogOut();
    }

    /**
     * 拉起聚合H5收银台
     *
     * @param json 聚合下单返回的数据
     */
    @Override
    public void pay(Activity activity, String json) {
        if (!Global.getInstance().isLogin()) {
            LogUtils.e("请先登录");
            tzGameGlobalListener.onPayResult(TZGameGlobalListener.FAILURE, "请先登录");
            return;
        }
        try {
            JSONObject payParam = new JSONObject(json).getJSONObject("pay_param");
            PayManager.getInstance().showPayDialog(activity, payParam.optJSONObject("params"));
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
            tzGameGlobalListener.onPayResult(TZGameGlobalListener.FAILURE, e.getMessage());
        }
    }

    @Override
    public void enterGame(Map<String, Object> params) {
        Global.getInstance().setRoleLogin(true);
    }

    @Override
    public void createRole(Map<String, Object> params) {
    }

    @Override
    public void roleUpGrade(Map<String, Object> params) {
    }

    @Override
    public void tzEvent(String info) {
    }

    @Override
    public void openCustomerService(String info) {
        try {
            OpenCustomerService.getInstance().gotoWebView(mActivity, info);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void reportLoginResult(String result) {
    }

    @Override
    public boolean hasExitGameDialog() {
        return true;
    }

    @Override
    public void showExitGameDialog(final Activity activity) {
        final ExitDialog exitDialog = new ExitDialog(activity);
        exitDialog.setListener(new TzCallback<String>() {
            @Override
            public void onSuccess(String s) {
                exitDialog.dismiss();
                TZHttpManager.getInstance().sdkLog(activity, LogAction.EXIT_GAME, "");
                tzGameGlobalListener.doExitGame();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        exitDialog.show();
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        mActivity = activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        InitManager.getInstance().permissionResult(mActivity, requestCode, permissions, grantResults);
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
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getValue(String key) {
        return "";
    }
}
