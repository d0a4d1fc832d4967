/*
 * Static helpers for request data and replies. They parse a JSON reply into a ResponseData of
 * status, message, data and sdk fields, join a parameter map into key=value text, build a signing
 * string from a timestamp and app fields, and fill a map with shared device and app parameters.
 * The methods share no state. addCommonParams changes and returns the map it is given.
 */
package com.ralvenor.common.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.NetWorkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpUtils {
    /**
     * A missing or JSON-null field keeps its default of 0 or the empty string. For example,
     * {"status":1,"msg":null} gives status 1 with msg, data and sdk all "".
     */
    public static ResponseData responseData(String value){
        int status = 0;
        String msg = "";
        String data = "";
        String sdk = "";

        ResponseData res = new ResponseData(status, msg, data,sdk);
        // Empty input, and text that fails to parse as JSON below, both return the all-default
        // ResponseData.
        if (TextUtils.isEmpty(value)) {
            return res;
        }

        JSONObject jsonO = null;
        try {
            jsonO = new JSONObject(value);
            if (!jsonO.isNull("status")) {
                status = jsonO.optInt("status");
            }
            if (!jsonO.isNull("msg")) {
                msg = jsonO.optString("msg");
            }

            // optString returns a nested object or array as its JSON text, so data may hold a JSON
            // document to parse again.
            if (!jsonO.isNull("data")) {
                data = jsonO.optString("data");
            }
            if (!jsonO.isNull("sdk")) {
                sdk = jsonO.optString("sdk");
            }
            res = new ResponseData(status, msg, data,sdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Entries are joined in the map's iteration order with no URL encoding. For example, {a=1,
     * b=2} gives "a=1&b=2", an empty map gives "", and a null value is written as "null".
     */
    public static String getRequestParamsToString(Map<String, String> mParams) {
        Set<Map.Entry<String, String>> entrys = mParams.entrySet();
        StringBuilder requestParams = new StringBuilder();
        for(Iterator<Map.Entry<String, String>> iterator = entrys.iterator(); iterator.hasNext();) {
            Map.Entry<String, String> entry = iterator.next();
            requestParams.append(entry.getKey()).append("=").append(entry.getValue());
            // The separator is added only when another entry follows, so the result never ends
            // with &.
            if(iterator.hasNext()) {
                requestParams.append("&");
            }
        }
        return requestParams.toString();
    }

    /**
     * The timestamp is placed directly before app_id with no separator. For example, times 123 and
     * app_id 5 gives "123app_id=5&channel_id=...". A missing key is appended as the text "null".
     */
    public static String getCertSignString(long times,Map<String, String> mParams){
        StringBuilder sb=new StringBuilder();
        sb.append(times).append("app_id=").append(mParams.get("app_id"));
        sb.append("&channel_id=").append(mParams.get("channel_id"));
        sb.append("&app_sign=").append(mParams.get("app_sign"));
        sb.append("&app_name=").append(mParams.get("app_name"));
        return sb.toString();
    }

    /**
     * Existing values for these keys are overwritten, except imei, which is set to the device UUID
     * only when the caller did not supply one. game_id and app_id receive the same value.
     * IOException is passed up to the caller, not handled here.
     */
    public static HashMap<String, String> addCommonParams(Context mContext, HashMap<String, String> mparams) throws IOException {

        mparams.put("game_id", SDKDataConfig.getTzAppid(mContext));

        mparams.put("app_id", SDKDataConfig.getTzAppid(mContext));
        mparams.put("channel_id", SDKDataConfig.getTzChannelid(mContext));
        mparams.put("uuid", DeviceUtils.getUUID(mContext));
        if(!mparams.containsKey("imei")) {
            mparams.put("imei", DeviceUtils.getUUID(mContext));
        }
        mparams.put("platform", "android");
        mparams.put("phone_model", DeviceUtils.getModel());
        mparams.put("phone_ver", DeviceUtils.getOSversion());
        mparams.put("sys_ver", DeviceUtils.getOSversion());
        // ad_id and system are always sent empty.
        mparams.put("ad_id","");
        mparams.put("system","");
        mparams.put("network", NetWorkUtils.getAPNType(mContext)+"");
        // 这边在读渠道号
        mparams.put("pro_code", SDKDataConfig.getProCode(mContext));

        mparams.put("app_ver_name", DeviceUtils.getVersionName(mContext));
        mparams.put("app_ver_code", DeviceUtils.getVersionCode(mContext)+"");
        //线上应用版本号
        String app_cur_ver_name = LayoutUtil.getStringByName("tz_base_app_ver", mContext);
        String juheSdkVer=LayoutUtil.getStringByName("tz_sdk_juhe_ver", mContext);
        String channalSdkVer=LayoutUtil.getStringByName("tz_sdk_channel_ver", mContext);
        mparams.put("app_cur_ver_name", TextUtils.isEmpty(app_cur_ver_name) ?"0":app_cur_ver_name+"."+(TextUtils.isEmpty(juheSdkVer)?"0":juheSdkVer)+"."+(TextUtils.isEmpty(channalSdkVer)?"0":channalSdkVer));
        String app_cur_ver_code = LayoutUtil.getStringByName("tz_app_cur_ver_code", mContext);
        mparams.put("app_cur_ver_code", !TextUtils.isEmpty(app_cur_ver_code) ? app_cur_ver_code : "0");
        return mparams;
    }
}
