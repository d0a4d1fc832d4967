/*
 * Builds and sends the SDK's HTTP POST requests: event logs, role info and a per-app, per-channel
 * info upload. They all pass through the 5-argument postRequest, which checks its inputs and the
 * network, fills default headers and hands off to TZHttpClient. The 4-argument overload first
 * merges common parameters via BaseHttpUtils. Failures detected before sending reach the caller's
 * callback as negative codes, except a null context, which returns silently.
 */
package com.ralvenor.common.juhesdk.base.http.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.juhesdk.GlobalParamCache;
import com.ralvenor.common.juhesdk.base.http.BaseHttpUtils;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class TZHttpManager {

    public static TZHttpManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private TZHttpManager() {}

    /**
     * Empty until the first sdkLog call hashes a value into it; it then stays fixed for the life
     * of the process, so every log record from one launch carries the same start_up_id.
     */
    private static String startUpId = "";

    public void sdkLog(Context context, final int log, String ext) {
        long currentTimeMillis = System.currentTimeMillis();
        // The hash input mixes the current milliseconds, seven random characters, package name,
        // app id and channel id, making it unlikely that two launches share an id.
        if (TextUtils.isEmpty(startUpId)){
            startUpId = DeviceUtils.md5(currentTimeMillis + SDKUtils.randomChar(7)+context.getPackageName()+
                    GlobalParamCache.getInstance().getAppId()+GlobalParamCache.getInstance().getChannelId());
        }
         /**
          * button_id:     按钮ID
          * click_time:    触发产生的时间（精确到s）
          * click_time_ms: 触发产生的时间（精确到ms）
          * start_up_id:   每次应用启动的唯一标识
          * role_id:       角色ID
          * user_id:      用户ID
          * channel_id:   渠道ID
          * platform:   android
          * uuid:      设备唯一表示
          * imei: IMEI号
          * ext:  其他信息
          * */
        String clickTime = "" + currentTimeMillis / 1000;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("button_id", log + "");
        // click_time is whole seconds by integer division: 12345 ms gives "12", while
        // click_time_ms keeps "12345".
        paramMap.put("click_time", clickTime);
        paramMap.put("click_time_ms", String.valueOf(currentTimeMillis));
        paramMap.put("start_up_id", startUpId);
        paramMap.put("ext", ext);
        paramMap.put("user_id", TZGamePlatform.getInstance().getUserId());
        // From this method role_id is always "0" and ad_id and system are empty strings; only
        // button_id and ext vary with the arguments, and user_id comes from TZGamePlatform rather
        // than Global.
        paramMap.put("role_id", "0");
        paramMap.put("app_id", GlobalParamCache.getInstance().getAppId());
        paramMap.put("channel_id", GlobalParamCache.getInstance().getChannelId());
        paramMap.put("uuid", DeviceUtils.getUUID(context));
        paramMap.put("imei", DeviceUtils.getUUID(context));
        paramMap.put("platform", "android");
        paramMap.put("ad_id", "");
        paramMap.put("system", "" );
        sdlLogRequest(context, paramMap, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String err) {
                LogUtils.noDebug("sdk log : fail:" + err);
            }

            @Override
            public void onSuccess(ResponseData data) {
                // The HTTP status only selects which log line is written; neither branch retries
                // or reports further.
                if (data.getStatus() == HttpURLConnection.HTTP_OK) {
                    LogUtils.noDebug("sdk log : " + log);
                } else {
                    LogUtils.noDebug("sdk log : " + data.getStatus() +"："+ log);
                }
            }
        });
    }

    /**
     * Mutates the caller's map: app_id, channel_id, user_id, token and uuid overwrite any
     * same-named entries the caller put in.
     */
    public void uploadRoleInfo(Context context, HashMap<String, String> paramMap, TZHttpClient.OpenCallBack callBack) {
        paramMap.put("app_id", GlobalParamCache.getInstance().getAppId());
        paramMap.put("channel_id", GlobalParamCache.getInstance().getChannelId());
        paramMap.put("user_id", Global.getInstance().getUserID());
        paramMap.put("token", Global.getInstance().getToken());
        paramMap.put("uuid", DeviceUtils.getUUID(context));
        postRequest(context, SDKUtils.getSDKURL(context)+ TZApiUrl.SDK_ROLE_INFO, paramMap, callBack);
    }

    public void uploadDouyinyunInfo(Context context, HashMap<String, String> paramMap, TZHttpClient.OpenCallBack callBack) {
        String tzAppid = SDKDataConfig.getTzAppid(context);
        String tzChannelid = SDKDataConfig.getTzChannelid(context);
        paramMap.put("channel_id", tzChannelid);
        paramMap.put("game_id", tzAppid);
        paramMap.put("user_id", Global.getInstance().getUserID());
        paramMap.put("token", Global.getInstance().getToken());
        // The ids are sent both in the body and as path segments: with ids "7" and "3" the URL
        // becomes the base URL plus SDK_DOUYINYUN_INFO followed by "/7/3".
        postRequest(context, String.format("%s/%s/%s", SDKUtils.getSDKURL(context)+ TZApiUrl.SDK_DOUYINYUN_INFO, tzAppid,tzChannelid), paramMap, callBack);
    }

    private void sdlLogRequest(Context context, HashMap<String, String> params, TZHttpClient.OpenCallBack callBack) {
        postRequest(context, SDKUtils.getSDKURL(context)+ TZApiUrl.SDK_LOG, addCommonParams(context, params), callBack);
    }

    public void postRequest(Context context, String url, HashMap<String, String> paramMap, TZHttpClient.OpenCallBack callBack) {
        // addCommonParams returns null when the body is null or merging throws IOException; the
        // 5-argument overload then reports that null as failure code -100002.
        postRequest(context, url, addCommonParams(context, paramMap), null, callBack);
    }

    public void postRequest(final Context context, String url, HashMap<String, String> paramMap, HashMap<String, String> headerParm, final TZHttpClient.OpenCallBack callBack) {

        // A null context returns without invoking callBack, so callers waiting on the callback get
        // no result in this case.
        if (context == null) {
            LogUtils.noDebug("context为空");
            return;
        }

        if (paramMap == null) {
            callBack.onFail(-100002, "请求参数异常，请稍后重试！");
            return;
        }

        if (!SDKUtils.isNetworkAvailable(context)) {
            callBack.onFail(-100001, "当前无网络，请检查网络后重试！");
            return;
        }

        // default headers are only built when the caller passes none
        if (headerParm == null) {
            // A caller-supplied header map is used as is; none of these defaults are merged into
            // it.
            headerParm = new HashMap<String, String>();
            headerParm.put("accept", "*/*");
            headerParm.put("connection", "Keep-Alive");
            headerParm.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            headerParm.put("uuid", DeviceUtils.getUUID(context));
            headerParm.put("app_id", GlobalParamCache.getInstance().getAppId());
            headerParm.put("channel_id", GlobalParamCache.getInstance().getChannelId());
        }
        TZHttpClient.getInstance().post(url, paramMap, headerParm, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int code, String err) {
                callBack.onFail(code, err);
            }

            @Override
            public void onSuccess(ResponseData data) {
                callBack.onSuccess(data);
            }
        });
    }

    private HashMap<String, String> addCommonParams(Context context, HashMap<String, String> body) {
        HashMap<String, String> result = null;
        try {
            result = body == null ? null : BaseHttpUtils.addCommonParams(context, body);
        } catch (IOException e) {
            // Only the stack trace is printed; the null result is what signals the failure to
            // postRequest.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holder idiom: this class is initialised only on the first getInstance call, and JVM class
     * initialisation makes creating the single instance thread-safe.
     */
    private static class LazyHolder {
        private static final TZHttpManager INSTANCE = new TZHttpManager();
    }
}
