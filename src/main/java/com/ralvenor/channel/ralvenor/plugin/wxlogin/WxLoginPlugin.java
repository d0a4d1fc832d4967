package com.ralvenor.channel.ralvenor.plugin.wxlogin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.platform.TZGamePlatform;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：拉起微信授权，授权码由 WXEntryActivity 回传
 */
public class WxLoginPlugin {

    private IWXAPI mWxApi;
    private TzCallback<String> mCallback;

    private static class LazyHolder {
        private static final WxLoginPlugin INSTANCE = new WxLoginPlugin();
    }

    public static WxLoginPlugin getInstance() {
        return LazyHolder.INSTANCE;
    }

    private WxLoginPlugin() {
    }

    /**
     * Created on first use and then cached. With no TZ_WX_APP_ID metadata it returns null and
     * caches nothing, so the next call reads the metadata again.
     */
    private IWXAPI getWxApi() {
        if (mWxApi == null) {
            Context context = TZGamePlatform.getInstance().getAppContext();
            String appId = MetadataHelper.getMetadataByName(context, "TZ_WX_APP_ID");
            if (TextUtils.isEmpty(appId)) {
                return null;
            }
            mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
            mWxApi.registerApp(appId);
        }
        return mWxApi;
    }

    /**
     * Fails at once with -1 when the app id is missing or WeChat is not installed. Otherwise the
     * result arrives later through onLoginResp or onLoginFail.
     */
    public void login(TzCallback<String> callback) {
        IWXAPI api = getWxApi();
        if (api == null) {
            callback.onFail(-1, "微信登录未配置");
            return;
        }
        if (!api.isWXAppInstalled()) {
            callback.onFail(-1, "请先安装微信");
            return;
        }
        // Only one pending callback is kept. A second login before the reply replaces the first,
        // and the first is never called.
        mCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tzsdk_wx_login";
        api.sendReq(req);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        IWXAPI api = getWxApi();
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }

    /**
     * The callback is cleared after it fires, so a second reply for the same request is dropped.
     */
    public void onLoginResp(String code) {
        LogUtils.d("wx login code received");
        if (mCallback != null) {
            mCallback.onSuccess(code);
            mCallback = null;
        }
    }

    /**
     * Clears the callback too, so at most one of success or failure reaches the caller.
     */
    public void onLoginFail(int errCode, String msg) {
        if (mCallback != null) {
            mCallback.onFail(errCode, msg);
            mCallback = null;
        }
    }
}
