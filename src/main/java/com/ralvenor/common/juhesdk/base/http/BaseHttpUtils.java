/*
 * Stateless static helpers for HTTP requests. They turn a JSON reply into a ResponseData and join
 * a parameter map into a key=value string. They also build a timestamp-prefixed string from four
 * base parameters and fill a request body with app, channel, device and version fields.
 * addCommonParams reads the app and channel ids from GlobalParamCache when it is called, and it
 * takes its pro_code value from getProCode.
 */
package com.ralvenor.common.juhesdk.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.GlobalParamCache;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.NetWorkUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpUtils {

    /**
     * Reads the status, msg, data and sdk fields into a ResponseData. A key that is missing or
     * JSON null keeps its default of 0 or "".
     */
    public static ResponseData responseData(String result) {
        int errorCode = 0;
        String msg = "";
        String data = "";
        String sdk = "";
        ResponseData responseData = new ResponseData(errorCode, msg, data, sdk);
        // Null or empty input returns the all-default ResponseData without parsing.
        if (TextUtils.isEmpty(result)) {
            return responseData;
        } else {
            try {
                JSONObject resultJson = new JSONObject(result);

                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the default in place.
                if (!resultJson.isNull("status")) {
                    errorCode = resultJson.optInt("status");
                }

                if (!resultJson.isNull("msg")) {
                    msg = resultJson.optString("msg");
                }

                if (!resultJson.isNull("data")) {
                    data = resultJson.optString("data");
                }

                if (!resultJson.isNull("sdk")) {
                    sdk = resultJson.optString("sdk");
                }

                responseData = new ResponseData(errorCode, msg, data, sdk);
            } catch (JSONException e) {
                // If the text is not valid JSON, the object is never rebuilt, so the all-default
                // ResponseData built above is returned.
                e.printStackTrace();
            }
            return responseData;
        }
    }

    /**
     * Joins the entries in the map's own iteration order, putting "&" only between entries. For
     * example, {a=1, b=2} gives "a=1&b=2", and an empty map gives "".
     */
    public static String getRequestParamsToString(Map<String, String> map) {
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            if (it.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * The timestamp is written directly before "app_id=" with no separator. For example, timestamp
     * 1000 and app_id x give "1000app_id=x&channel_id=...". A missing key is appended as the text
     * "null" by StringBuilder.
     */
    public static String getCertSignString(long timestamp, Map<String, String> baseParmeter) {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);
        sb.append("app_id").append("=").append(baseParmeter.get("app_id")).append("&")
                .append("channel_id").append("=").append(baseParmeter.get("channel_id")).append("&")
                .append("app_sign").append("=").append(baseParmeter.get("app_sign")).append("&")
                .append("app_name").append("=").append(baseParmeter.get("app_name"));
        return sb.toString();
    }

    /**
     * Mutates the given map and returns it. Every key here except imei overwrites any value the
     * caller already set.
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> body) throws IOException {
        body.put("game_id", GlobalParamCache.getInstance().getAppId());
        // game_id and app_id both carry the same cached app id.
        body.put("app_id", GlobalParamCache.getInstance().getAppId());
        body.put("channel_id", GlobalParamCache.getInstance().getChannelId());
        body.put("uuid", DeviceUtils.getUUID(context));
        // A caller-supplied imei is kept; otherwise the device UUID fills it, so imei and uuid may
        // be equal.
        if (!body.containsKey("imei")) {
            body.put("imei", DeviceUtils.getUUID(context));
        }
        body.put("platform", "android");
        body.put("phone_model", DeviceUtils.getModel());
        body.put("phone_ver", DeviceUtils.getOSversion());
        body.put("sys_ver", DeviceUtils.getOSversion());
        body.put("ad_id", "");
        body.put("system", "");
        // Appending "" turns the network type returned by getAPNType into a String.
        body.put("network", NetWorkUtils.getAPNType(context) + "");
        body.put("pkname", DeviceUtils.getApkPackageName(context));
        body.put("version", String.valueOf(DeviceUtils.getVersionCode(context)));
        String proCode = getProCode(context);
        body.put("pro_code", proCode);
        body.put("app_ver_name", com.ralvenor.common.utils.DeviceUtils.getVersionName(context));
        body.put("app_ver_code", String.valueOf(com.ralvenor.common.utils.DeviceUtils.getVersionCode(context)));

        // These three values are looked up by resource name; an empty result falls back to "0"
        // below.
        String app_ver_name = LayoutUtil.getStringByName("tz_base_app_ver", context);
        String juhe_ver_name = LayoutUtil.getStringByName("tz_sdk_juhe_ver", context);
        String channel_ver_name = LayoutUtil.getStringByName("tz_sdk_channel_ver", context);

        if (TextUtils.isEmpty(juhe_ver_name)) {
            juhe_ver_name = "0";
        }

        if (TextUtils.isEmpty(channel_ver_name)) {
            channel_ver_name = "0";
        }

        // without a base app version the whole value is "0"
        String app_ver_name_result = TextUtils.isEmpty(app_ver_name)
                ? "0" : app_ver_name + "." + juhe_ver_name + "." + channel_ver_name;
        body.put("app_cur_ver_name", app_ver_name_result);
        String appVerCode = LayoutUtil.getStringByName("tz_app_cur_ver_code", context);
        // A missing or empty resource gives "0" here as well.
        body.put("app_cur_ver_code", !TextUtils.isEmpty(appVerCode) ? appVerCode : "0");
        return body;
    }

    /**
     * Returns "" when the TZ_AD_CHANNEL meta value is "guangdiantong"; otherwise it returns the
     * channel that VasDolly's ChannelReaderUtil reads from the installed APK.
     */
    public static String getProCode(Context context) {
        String metaChannel = AppUtils.getMetaInfo(context, "TZ_AD_CHANNEL");
        String proCode = "";
        if (!metaChannel.equals("guangdiantong")) {
            proCode = ChannelReaderUtil.getChannel(context);
        }
        return proCode;
    }
}
