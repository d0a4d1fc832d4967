/*
 * Sends SDK requests through the TZHttpClient singleton. sdkLog builds a button-click event, adds
 * the shared app and device fields through BaseHttpUtils.addtzsdkonParams, and posts it to the log
 * path. orderCheck sends a GET with only the order id. The five-argument postRequest drops the
 * call when context is null and reports a fixed failure when no network is available. It also
 * fills default headers when none are given and forwards the client's result to the caller's
 * callback.
 */
package com.ralvenor.channel.ralvenor.base.http.api;

import android.content.Context;

import com.ralvenor.channel.ralvenor.base.config.GameConfig;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.base.http.BaseHttpUtils;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.client.TZHttpClient;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.SDKUtils;

import java.util.HashMap;

public class TZHttpManager {

    public static TZHttpManager getInstance() {
        return TZHttpManager.LazyHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class LazyHolder {
        private static final TZHttpManager INSTANCE = new TZHttpManager();
    }

    private TZHttpManager() {
        // no instance
    }

    public void sdkLog(Context context,final int log, String extra) {
        long timestamp = System.currentTimeMillis(); // 时间戳
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", GameConfig.getInstance().getAppId());
        // The event id is the prefix plus the number, so log 12 gives "android_tz_12".
        map.put("button_id", "android_tz_" + log);
        map.put("user_id", Global.getInstance().getUserID());
        // Milliseconds here, unlike the seconds used in BaseHttpUtils.buildFloatUrl.
        map.put("click_time_ms", String.valueOf(timestamp));
        if (extra != null) {
            map.put("ext", extra);
        }
        // The MAC address is added only when SDKDataConfig reports that the guide was agreed to.
        if(SDKDataConfig.getIsAgrreeGuide(context)) {
            map.put("mac_address", DeviceUtils.getMacAddress());
        }
        map.put("wifi_flag","");
        sdlLogRequest(context,map, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int statusCode, String result) {
                LogUtils.noDebug("sdk log : fail:" + result);
            }

            @Override
            public void onSuccess(ResponseData data) {
                // Checks the status value carried in ResponseData; either outcome is only logged.
                if (data.getStatus() == 200) {
                    LogUtils.noDebug("sdk log : " + log);
                } else {
                    LogUtils.noDebug("sdk log : " + data.getStatus() + "：" + log);
                }
            }
        });
    }

    /**
     * 检索订单结果
     * @param context
     * @param pf_order_id
     * @param callback
     */
    public void orderCheck(Context context,String pf_order_id,TZHttpClient.OpenCallBack callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("pf_order_id", pf_order_id);
        // No common parameters are added on this path, only pf_order_id.
        TZHttpClient.getInstance().get(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_ORDER_CHECK, map, callback);
    }

    /**
     * 日志请求
     * @param mContext
     * @param map
     * @param callBack
     */
    private void sdlLogRequest(Context mContext,HashMap<String, String> map, TZHttpClient.OpenCallBack callBack) {
        postRequest(mContext,SDKUtils.getSDKURL(mContext) + TZApiUrl.SDK_LOG, addCommonParams(mContext,map), callBack);
    }


    public void postRequest(Context mContext, String url, HashMap<String, String> params, TZHttpClient.OpenCallBack callBack) {
        // Passing null headers makes the five-argument form fill in its defaults.
        postRequest(mContext, url, addCommonParams(mContext, params), null, callBack);
    }

    public void postRequest(final Context context, String url, HashMap<String, String> params, HashMap<String, String> header, final TZHttpClient.OpenCallBack callBack) {
        // With no context the callback is never invoked, so a caller waiting on it gets no reply.
        if (context == null) {
            LogUtils.noDebug("context为空");
            return;
        }
        if (SDKUtils.isNetworkAvailable(context)) {
            // Defaults are used only when no header map is given; a caller-supplied map gets none
            // of these entries added.
            if (header == null) {
                header = new HashMap<>();
                header.put("accept", "*/*");
                header.put("connection", "Keep-Alive");
                header.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                header.put("app_id", GameConfig.getInstance().getAppId());
                header.put("channel_id", GameConfig.getInstance().getChannelId());
            }
            // The wrapper tolerates a null callBack and passes results through unchanged.
            TZHttpClient.getInstance().post(url, params, header, new TZHttpClient.OpenCallBack() {
                @Override
                public void onFail(int statusCode, String result) {
                    if (callBack != null) callBack.onFail(statusCode, result);
                }

                @Override
                public void onSuccess(ResponseData data) {
                    if (callBack != null) callBack.onSuccess(data);
                }
            });

        } else {
            // Offline, failure is reported at once with code -100001 and no request is made.
            if (callBack != null) callBack.onFail(-100001, "当前无网络，请检查网络后重试！");
        }

    }


    /**
     * 通用参数添加
     */
    private HashMap<String, String> addCommonParams(Context mContext, HashMap<String, String> mParams) {
        // Delegates to BaseHttpUtils, which writes into and returns the same map.
        return BaseHttpUtils.addtzsdkonParams(mContext, mParams);
    }


}
