/*
 * Supplies SDK settings: the online flag, app id and fallback channel id come from string
 * resources looked up by name, while the UUID, two OAID values, a token and the guide-agreement
 * flag are kept in the preferences file SDKBaseConstant.TZ_PREFS through the inherited
 * SharePrefController helpers. The channel id depends on the ad channel name from MetadataHelper:
 * "toutiao" asks HumeSDK, "guangdiantong" asks ChannelReaderUtil, and the tz_channel_id resource
 * is used when neither gives a value.
 */
package com.ralvenor.common.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.common.utils.SharePrefController;

public class SDKDataConfig extends SharePrefController {

    //UUID

    public static String TZ_UUID = "TZ_UUID";
    /**
     * Key names below are the preference keys, so renaming one makes earlier stored values
     * unreadable.
     */
    public static String TZ_OAID = "TZ_OAID";
    public static String TZ_OAID_TWO = "TZ_OAID_TWO";
    public static String TZ_YD_TOKEN="TZ_YD_TOKEN";
    public static String IS_AGRREE_GUIDE="IS_AGRREE_GUIDE";

    /**
     * 是否线上环境
     */
    public static String getTzOnLine(Context context) {
        // The resource id is found by its name through LayoutUtil instead of a compiled R
        // constant.
        return context.getResources().getString(LayoutUtil.getIdByName("tz_app_online", "string", context));
    }

    public static String getTzAppid(Context context) {
        return context.getResources().getString(LayoutUtil.getIdByName("tz_app_id", "string", context));
    }

    public static String getTzChannelid(Context context) {
       String channalID="";
        //真正广告平台
        String adChannalName= MetadataHelper.getAdChannelName(context);
        if(adChannalName.equals("toutiao")){
            // 获取头条分包id
            String value = HumeSDK.getChannel(context);
            LogUtils.d("头条分包id:"+value);
            // A blank result or the literal "bytedance_hume" is ignored, leaving channalID empty
            // so the resource fallback below applies.
            if (!TextUtils.isEmpty(value) && !"bytedance_hume".equals(value)) {
                channalID= value;
            }
        }else if (adChannalName.equals("guangdiantong")) {
            // 获取广点通分包id
            channalID= ChannelReaderUtil.getChannel(context);
            LogUtils.d("广点通分包id:"+channalID);
        }
        // Catches every path without a channel: other ad channel names, an ignored toutiao value,
        // or an empty or null guangdiantong result, since TextUtils.isEmpty is true for null.
        if (TextUtils.isEmpty(channalID)) {
            channalID= context.getResources().getString(LayoutUtil.getIdByName("tz_channel_id", "string", context));;
        }
        return channalID;
    }

    /**
     * Reads the same tz_app_online resource as getTzOnLine.
     */
    public static String getTzOnline(Context context) {
        return context.getResources().getString(LayoutUtil.getIdByName("tz_app_online", "string", context));
    }

    public static String getTzUUID(Context context) {
        // Returns "" until setTzUUID has stored a value; the other string getters follow the same
        // default.
        return getStringData(SDKBaseConstant.TZ_PREFS, context, TZ_UUID, "");
    }

    public static void setTzUUID(Context context, String uuid) {
        putStringData(SDKBaseConstant.TZ_PREFS, context, TZ_UUID, uuid);
    }

    public static String getOaid(Context context) {
        return getStringData(SDKBaseConstant.TZ_PREFS, context, TZ_OAID, "");
    }

    public static void setOaid(Context context, String oaid) {
        putStringData(SDKBaseConstant.TZ_PREFS, context, TZ_OAID, oaid);
    }
    public static String getOaidTwo(Context context) {
        return getStringData(SDKBaseConstant.TZ_PREFS, context, TZ_OAID_TWO, "");
    }

    public static void setOaidTwo(Context context, String oaid) {
        putStringData(SDKBaseConstant.TZ_PREFS, context, TZ_OAID_TWO, oaid);
    }

    public static void setYdToken(Context context, String token) {
        putStringData(SDKBaseConstant.TZ_PREFS, context, TZ_YD_TOKEN, token);
    }

    public static String getTzYdToken(Context context) {
        return getStringData(SDKBaseConstant.TZ_PREFS, context, TZ_YD_TOKEN, "");
    }

    public static boolean getIsAgrreeGuide(Context context){
        // Defaults to false until setIsAgrreeGuide writes the key.
        return getBooleanData(SDKBaseConstant.TZ_PREFS,context,IS_AGRREE_GUIDE,false);
    }
    public static void setIsAgrreeGuide(Context context,boolean isAgrree){

        putBooleanData(SDKBaseConstant.TZ_PREFS,context,IS_AGRREE_GUIDE,isAgrree);
    }

    public static String getProCode(Context context){
        String adChannalName= MetadataHelper.getAdChannelName(context);
        String proCode="";
        // Every ad channel except "guangdiantong" gets the ChannelReaderUtil channel;
        // "guangdiantong" gets "".
        if(!adChannalName.equals("guangdiantong")){
              proCode= ChannelReaderUtil.getChannel(context);
              return  proCode;
        }
        return "";
    }

}
