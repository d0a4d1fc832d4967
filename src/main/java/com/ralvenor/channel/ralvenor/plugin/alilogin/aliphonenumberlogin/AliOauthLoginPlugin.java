/*
 * Drives carrier one-tap phone-number login through the gateway auth helper in two steps. init
 * checks the fast-login switch and either the stored init flag or the API level, reads the auth
 * key from app metadata, creates the helper and starts a pre-fetch. Its token listener sets the
 * shared static initSuccess flag, and that callback arrives after init returns. login refuses to
 * run until the flag is true, then builds the auth page through BaseUIConfig, requests a token and
 * maps each callback result onto IALiLoginListener. Every finishing path hides the loading view,
 * detaches the auth listener and closes the login page.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.common.utils.ToastUtils;

public class AliOauthLoginPlugin {

    /**
     * Replaced on each login call; it is the listener handed to the helper for that attempt.
     */
    private TokenResultListener mTokenResultListener;
    /**
     * Assigned in init and reassigned in login; the login callbacks read this field rather than a
     * captured copy when they tear the page down.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private BaseUIConfig mUIConfig;
    /**
     * Static, so one flag is shared by all callers; it becomes true only inside init's success
     * callback, and a disabled switch, empty key, null helper or token failure sets it back to
     * false.
     */
    private static boolean initSuccess;
    private Object globalCache;

    /**
     * 单例 静态内部类
     */
    private static class LazyHolder {
        private static final AliOauthLoginPlugin INSTANCE = new AliOauthLoginPlugin();
    }

    /**
     * The holder class loads on the first call, which gives one lazily created instance without
     * explicit locking.
     */
    public static AliOauthLoginPlugin getInstance() {
        return LazyHolder.INSTANCE;
    }

    private AliOauthLoginPlugin() {
    }


    /**
     * Rechecks the global fast-login switch on every query, so turning the switch off forces false
     * even after a successful init; this method never sets the flag to true.
     */
    public boolean isInitSuccess() {
        if (!Global.getInstance().isFastLoginStatus()) {
            initSuccess = false;
        }
        return initSuccess;
    }

    /**
     * 预取号
     *
     * @param context 当前上下文
     */
    public void init(Context context) {
        // With fast login disabled nothing is created and the flag is cleared, so a later login
        // call fails with -3.
        if (!Global.getInstance().isFastLoginStatus()) {
            initSuccess = false;
            return;
        }

        // Proceeds when an earlier run stored a successful init, or on API levels above 28
        // whatever the stored value; otherwise the else branch clears the flag.
        if (SDKDataConfig.getAliOauthInit(context) || Build.VERSION.SDK_INT > 28) {
            /*
             * 获取sdk 认证秘钥
             * */
            String info = MetadataHelper.getMetadataByName(context, "TZ_ALI_OAUTH_KEY");
            LogUtils.d("ali-sdk--key:" + (TextUtils.isEmpty(info) ? "" : "***"));
            TZHttpManager.getInstance().sdkLog(context, 900, info);
            // An empty or missing metadata key stops here, before any helper is created.
            if (TextUtils.isEmpty(info)) {
                initSuccess = false;
                return;
            }

            // 初始化
            TokenResultListener tokenResultListener = new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    TZHttpManager.getInstance().sdkLog(context, 901, s);
                    // Storing true lets the branch above run on later launches even on API level
                    // 28 or lower; a failure stores false, which blocks it there.
                    SDKDataConfig.setAliOauthInit(context, true);
                    initSuccess = true;
                    LogUtils.i("ali-sdk--获取认证实例token成功：" + s);
                }

                @Override
                public void onTokenFailed(String s) {
                    LogUtils.i("ali-sdk--获取认证实例token失败：" + s);
                    TZHttpManager.getInstance().sdkLog(context, 902, s);
                    SDKDataConfig.setAliOauthInit(context, false);
                    initSuccess = false;
                }
            };
            // A null helper leaves initSuccess false and skips the pre-fetch.
            mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, tokenResultListener);
            if (mPhoneNumberAuthHelper == null) {
                initSuccess = false;
                return;
            }
            LogUtils.i("ali-sdk--开始预取号");
            mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);

            mPhoneNumberAuthHelper.setAuthSDKInfo(info);
            mPhoneNumberAuthHelper.checkEnvAvailable(2);
            // Pre-fetch results are only logged and do not touch initSuccess, which only the token
            // listener above sets to true.
            mPhoneNumberAuthHelper.accelerateLoginPage(9000, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    LogUtils.i("ali-sdk--预取号成功：" + s);
                }

                @Override
                public void onTokenFailed(String s, String s1) {
                    LogUtils.i("ali-sdk--预取号失败：" + s);
                }
            });
        } else {
            initSuccess = false;
        }
    }

    /**
     * 调用一键登录逻辑
     * 在fragment中 context为activity
     * 在activity中 context为this
     */
    public void login(final Context context, final IALiLoginListener listener) {
        // Requires a completed init: a call before init's success callback arrives, or after any
        // failure, reports -3 and shows no page. The listener must be non-null because every path
        // dereferences it.
        if (!initSuccess) {
            LogUtils.i("ali-sdk--一键登录初始化失败");
            listener.onFail(-3, "一键登录初始化失败");
            return;
        }
        // Agreement URLs from Global go to the auth page config; this outer bundle is separate
        // from the result bundle built inside the success callback.
        Bundle bundle = new Bundle();
        bundle.putString("register_agreement_url", Global.getInstance().getRegister_agreement_url());
        bundle.putString("privacy_agreement_url", Global.getInstance().getPrivacy_agreement_url());
        bundle.putString("child_agreement_url", Global.getInstance().getChild_agreement_url());

        // token结果回调初始化
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // Code 600001 only logs and leaves the page open, so the attempt continues
                    // until a later callback.
                    if ("600001".equals(tokenRet.getCode())) {
                        // 唤起授权页成功

                        TZHttpManager.getInstance().sdkLog(context, 903, s);
                        LogUtils.i("ali-sdk--唤起授权页成功：" + s);
                    } else if ("600000".equals(tokenRet.getCode())) {
                        // 获取token成功
                        LogUtils.i("ali-sdk--获取token成功：");
                        // Result bundle: carrier is always empty, token comes from the response
                        // and ext tags the source as ali_fast_login.
                        Bundle bundle = new Bundle();
                        bundle.putString("carrier", "");
                        bundle.putString("token", tokenRet.getToken());
                        bundle.putString("ext", "ali_fast_login");
                        // The caller is notified before teardown, so onSuccess runs while the
                        // login page is still showing.
                        listener.onSuccess(bundle);
                        mPhoneNumberAuthHelper.hideLoginLoading();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        mPhoneNumberAuthHelper.quitLoginPage();
                    } else {
                        // Any other code on the success channel counts as failure -3; a parsing
                        // error in the catch below takes the same path and also closes the page.
                        TZHttpManager.getInstance().sdkLog(context, 904, s);
                        listener.onFail(-3, "唤起授权页失败");
                        mPhoneNumberAuthHelper.hideLoginLoading();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                } catch (Exception e) {
                    TZHttpManager.getInstance().sdkLog(context, 904, e.getMessage());
                    listener.onFail(-3, "唤起授权页失败");
                    mPhoneNumberAuthHelper.hideLoginLoading();
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            }


            @Override
            public void onTokenFailed(String s) {
                LogUtils.i("ali-sdk--获取token失败：" + s);
                // Loading is hidden before the code is examined, so this happens even when parsing
                // throws.
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code mapping: 700000 reports -3 with the code, 700001 reports onCancel, and
                    // every other parsed code, listed or not, reports -6 with the code as message.
                    // For example, a response with code 600011 falls to the final else and yields
                    // onFail(-6, "600011").
                    if ("700000".equals(tokenRet.getCode())) {
                        LogUtils.i("ali-sdk--获取token失败：" + s);
                        listener.onFail(-3, tokenRet.getCode());

                    } else if ("700001".equals(tokenRet.getCode())) {
                        LogUtils.i("ali-sdk--一键登录失败切换到其他登录方式：" + s);
                        listener.onCancel();
                    } else if ("600006".equals(tokenRet.getCode())) {
                        LogUtils.i("ali-sdk--一键登录失败：" + s);
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600008".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600002".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600004".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600007".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600009".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600010".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600013".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600014".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("当前号码已被运营商管控，暂时无法使用该功能，请尝试其他方式".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600005".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600012".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());
                    } else if ("600017".equals(tokenRet.getCode())) {
                        listener.onFail(-6, tokenRet.getCode());

                    } else {
                        LogUtils.i("ali-sdk--一键登录失败：" + s);
                        listener.onFail(-6, tokenRet.getCode());
                    }
                } catch (Exception e) {
                    // An unparsable response shows a toast and reports -6 with a fixed message
                    // instead of a code.
                    ToastUtils.showToast(context, "一键登录失败，请获取验证码登录[1015]", true);
                    listener.onFail(-6, "一键登录失败，切换到其他登录方式");
                }
                // Runs after every branch, including the catch, so each failure or cancel callback
                // closes the page and detaches the listener.
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        // 初始化认证sdk
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);

        // 授权页设置
        mUIConfig = BaseUIConfig.init((Activity) context, mPhoneNumberAuthHelper, null, bundle);
        // The line above casts the context to Activity, so a non-Activity context throws
        // ClassCastException before any page setup. The page is configured before the helper
        // options below and before the token request.
        mUIConfig.configAuthPage();

        // These display options are applied after configAuthPage and before getLoginToken, which
        // opens the page with a timeout of 5000.
        mPhoneNumberAuthHelper.prohibitUseUtdid();
        mPhoneNumberAuthHelper.setAuthPageUseDayLight(false);
        mPhoneNumberAuthHelper.closeAuthPageReturnBack(true);
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        //扩展checkbox的可点击区域
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);

        // 调取授权页
        mPhoneNumberAuthHelper.getLoginToken(context, 5000);
        LogUtils.i("ali-sdk--调用一键登录：");
    }


}
