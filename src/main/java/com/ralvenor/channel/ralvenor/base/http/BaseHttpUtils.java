/*
 * Helpers for the SDK's HTTP layer: they parse a server reply into a ResponseData, flatten a
 * parameter map into a query-style string, build the certificate signing string, fill request maps
 * with shared app and device fields, and build the personal-centre page URL. The two parameter
 * helpers write into the map the caller passes and return that same map. Keys already present are
 * overwritten, except imei in addCommonParams. App and channel ids come from GameConfig, user data
 * from Global and device data from DeviceUtils.
 */
package com.ralvenor.channel.ralvenor.base.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.channel.ralvenor.base.config.GameConfig;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.NetWorkUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.base.http.ResponseData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpUtils {

    /**
     * Parses a JSON reply of the form {status,msg,data,sdk}. An empty string, bad JSON, or a
     * missing or null key leaves the default 0 or "". For example {"status":200,"msg":"ok"} gives
     * status 200, msg "ok", data "" and sdk "". A nested object under data comes back as its JSON
     * text.
     */
    public static ResponseData responseData(String data) {
        int status = 0;
        String msg = "";
        String data1 = "";
        String sdk = "";
        // Built first so that the empty-input and parse-failure paths still return a non-null
        // object.
        ResponseData responseData = new ResponseData(status, msg, data1, sdk);
        if (TextUtils.isEmpty(data)) {
            return responseData;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            if (!jsonObj.isNull("status")) {
                // optInt turns a numeric string such as "200" into 200 and falls back to 0 for
                // text that is not a number.
                status = jsonObj.optInt("status");
            }
            if (!jsonObj.isNull("msg")) {
                msg = jsonObj.optString("msg");
            }
            if (!jsonObj.isNull("data")) {
                data1 = jsonObj.optString("data");
            }
            if (!jsonObj.isNull("sdk")) {
                sdk = jsonObj.optString("sdk");
            }
            responseData = new ResponseData(status, msg, data1, sdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * 将请求参数转换为字符串 参数间以&连接
     *
     * @param params 请求参数
     * @return 转换后的字符串
     */
    public static String getRequestParamsToString(Map<String, String> params) {
        // Joins entries as key=value with & between them, without URL encoding, in the map's
        // iteration order. {a=1,b=2} in insertion order gives "a=1&b=2", an empty map gives "",
        // and a null map throws.
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            builder.append(entry.getKey()).append("=").append(entry.getValue());
            // The separator goes only between entries, so no trailing & is left.
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Puts the time in front with no separator, then four fixed keys in a fixed order. Time 123
     * with app_id 7 gives "123app_id=7&channel_id=...", and a missing key is appended as the text
     * "null".
     */
    public static String getCertSignString(long time, Map<String, String> map) {
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(time);
        signBuilder
                .append("app_id=")
                .append(map.get("app_id"))
                .append("&channel_id=")
                .append(map.get("channel_id"))
                .append("&app_sign=")
                .append(map.get("app_sign"))
                .append("&app_name=")
                .append(map.get("app_name"));
        return signBuilder.toString();
    }

    /**
     * 通用参数添加
     */
    public static HashMap<String, String> addtzsdkonParams(Context context, HashMap<String, String> mParams) {
        // Overwrites these keys in the caller's map and returns that same map. The version parts
        // are string resources looked up by name.
        mParams.put("app_id", GameConfig.getInstance().getAppId());
        mParams.put("channel_id", GameConfig.getInstance().getChannelId());
        mParams.put("phone_model", DeviceUtils.getModel());
        mParams.put("phone_ver", DeviceUtils.getOSversion());
        mParams.put("package_name", DeviceUtils.getApkPackageName(context));
        mParams.put("client_only", DeviceUtils.getUUID(context));
        mParams.put("app_ver_name", com.ralvenor.common.utils.DeviceUtils.getVersionName(context));// 获取的version_name
        mParams.put("app_ver_code", String.valueOf(com.ralvenor.common.utils.DeviceUtils.getVersionCode(context)));// 获取的version_code
        String baseVer = LayoutUtil.getStringByName("tz_base_app_ver", context);
        String juheVer = LayoutUtil.getStringByName("tz_sdk_juhe_ver", context);
        String sdkVer = LayoutUtil.getStringByName("tz_sdk_channel_ver", context);
        // Only an empty base version collapses the whole value to "0". Otherwise each empty part
        // becomes 0, so base 2, an empty juhe version and channel 5 give "2.0.5".
        mParams.put("app_cur_ver_name", TextUtils.isEmpty(baseVer) ? "0" : baseVer + "."
                + (TextUtils.isEmpty(juheVer) ? "0" : juheVer) + "." + (TextUtils.isEmpty(sdkVer) ? "0" : sdkVer));
        String verCode = LayoutUtil.getStringByName("tz_app_cur_ver_code", context);
        mParams.put("app_cur_ver_code", !TextUtils.isEmpty(verCode) ? verCode : "0");
        return mParams;
    }


    /**
     * 通用参数添加
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> mParams) throws IOException {
        // game_id and app_id both carry the app id.
        mParams.put("game_id", GameConfig.getInstance().getAppId());  //app_id
        mParams.put("app_id", GameConfig.getInstance().getAppId());  //app_id
        mParams.put("channel_id", GameConfig.getInstance().getChannelId());                       //channel_id
        mParams.put("uuid", DeviceUtils.getUUID(context));                      //UUID
        // Keeps any imei the caller already supplied and only otherwise falls back to the UUID.
        if (!mParams.containsKey("imei"))        //imei
            mParams.put("imei", DeviceUtils.getUUID(context));                      //UUID

        mParams.put("platform", "android");
        mParams.put("phone_model", DeviceUtils.getModel());             //手机型号
        mParams.put("phone_ver", DeviceUtils.getOSversion());           //手机系统版本
        mParams.put("sys_ver", DeviceUtils.getOSversion());

        // ad_id and system are always sent, as empty strings.
        mParams.put("ad_id", "");                      // 广告ID

        mParams.put("system", "");                              // 手机系统
        // The APN type is turned into a string by concatenation.
        mParams.put("network", NetWorkUtils.getAPNType(context) + "");                          // 网络类型


        return mParams;
    }

    // 个人中心
    public static String buildFloatUrl(Context context, String baseUrl) throws IOException {
        // 时间戳
        long timestamp = System.currentTimeMillis() / 1000;
        // Query values are appended after any query baseUrl already has, and appendQueryParameter
        // encodes each value.
        Uri uri = Uri.parse(baseUrl);
        // 对url进行处理，添加需要的参数
        Uri.Builder builder = uri.buildUpon();
        // v is the current time in whole seconds, so the URL differs from one second to the next.
        builder.appendQueryParameter("v", timestamp + "");
        builder.appendQueryParameter("app_id", GameConfig.getInstance().getAppId());
        builder.appendQueryParameter("channel_id", GameConfig.getInstance().getChannelId());
        builder.appendQueryParameter("user_id", Global.getInstance().getUserID());
        builder.appendQueryParameter("user_token", Global.getInstance().getToken());
        String tz_account_id = Global.getInstance().getTzAccountId();
        // An empty or "0" account id in Global counts as unset and is replaced by the one stored
        // through SDKDataConfig.
        if (TextUtils.isEmpty(tz_account_id) || "0".equals(tz_account_id)) {
            tz_account_id = SDKDataConfig.getTzGameAccountId(context);
        }
        builder.appendQueryParameter("tz_account_id", tz_account_id);
        // client_only and imei_idfa both carry the same UUID.
        builder.appendQueryParameter("client_only", DeviceUtils.getUUID(context));
        builder.appendQueryParameter("imei_idfa", DeviceUtils.getUUID(context));
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("package_name", DeviceUtils.getApkPackageName(context));
        builder.appendQueryParameter("app_version_name", DeviceUtils.getVersionName(context));
        builder.appendQueryParameter("phone_model", DeviceUtils.getModel());
        builder.appendQueryParameter("phone_ver", DeviceUtils.getOSversion());

        LogUtils.w("用户信息页面请求参数----->" + builder.toString());
        return builder.toString();
    }


}
