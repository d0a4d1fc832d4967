/*
 * Keeps the SDK's persistent flags and identifiers in the preferences file named by
 * SDKBaseConstant.TZ_PREFS, pairing each key constant with static getter and setter wrappers.
 * Every accessor delegates to the inherited SharePrefController helpers, passing the file name, a
 * key from the fields below and, for reads, a default. Getters and setters share no state other
 * than that stored file, so a getter returns whatever was last written under the same key.
 */
package com.ralvenor.common.juhesdk.base.config;

import android.content.Context;

import com.ralvenor.common.juhesdk.utils.SharePrefController;

public class SDKDataConfig extends SharePrefController {
    public static String TZ_GAME_ACCOUNT_ID = "TZ_GAME_ACCOUNT_ID";
    public static String TZ_UUID = "TZ_UUID";
    public static String TZ_PLATFORM = "TZ_PLATFORM";
    /**
     * The field is named for the app id but stores under the key "TZ_GID"; readers and writers go
     * through this field, so the stored key stays "TZ_GID" even though the name suggests
     * otherwise.
     */
    public static String TZ_APPID = "TZ_GID";
    public static String TZ_CHANNELID = "TZ_CHANNELID";
    public static String TZ_ON_LINE = "TZ_ON_LINE";
    public static String IS_AGRREE_GUIDE = "IS_AGRREE_GUIDE";
    public static String IS_PERMISSION_RESULT = "IS_PERMISSION_RESULT";
    public static String TZ_OAID = "TZ_OAID";
    public static String TZ_OAID_CERT = "TZ_OAID_CERT";
    public static String TZ_OAID_CERT_EXPIRATION_TIME= "TZ_OAID_CERT_EXPIRATION_TIME";

    public static String IS_GET_VERSION_INFO="IS_GET_VERSION_INFO";
    public static String CRASH_DATA = "CRASH_DATA";
    public static String ALI_OAUTH_INIT = "ALI_OAUTH_INIT";


    public static String getTzPlatform(Context context){
        return getStringData(SDKBaseConstant.TZ_PREFS,context,TZ_PLATFORM,"");
    }
    public static void setTzPlatform(Context ctx,String platform){
        putStringData(SDKBaseConstant.TZ_PREFS,ctx,TZ_PLATFORM,platform);
    }
    /**
     * Reads with a default of false, so guide agreement counts as not given until
     * setIsAgrreeGuide(ctx, true) has been written.
     */
    public static boolean getIsAgrreeGuide(Context ctx){
        return getBooleanData(SDKBaseConstant.TZ_PREFS,ctx,IS_AGRREE_GUIDE,false);
    }
    public static void setIsAgrreeGuide(Context ctx,boolean isAgrreeGuide){
        putBooleanData(SDKBaseConstant.TZ_PREFS,ctx,IS_AGRREE_GUIDE,isAgrreeGuide);
    }
    public static boolean getIsPermissionResult(Context ctx){
        return getBooleanData(SDKBaseConstant.TZ_PREFS,ctx,IS_PERMISSION_RESULT,false);
    }
    public static void setIsPermissionResult(Context ctx,boolean isPermissionResult){
        putBooleanData(SDKBaseConstant.TZ_PREFS,ctx,IS_PERMISSION_RESULT,isPermissionResult);
    }
    public static String getTzUUID(Context context){
        return getStringData(SDKBaseConstant.TZ_PREFS,context,TZ_UUID,"");
    }
    public static void setTzUUID(Context ctx,String tzUUID){
        putStringData(SDKBaseConstant.TZ_PREFS,ctx,TZ_UUID,tzUUID);
    }

    public static String getOaid(Context context){
        return getStringData(SDKBaseConstant.TZ_PREFS,context,TZ_OAID,"");
    }
    public static void setOaid(Context ctx,String oaid){
        putStringData(SDKBaseConstant.TZ_PREFS,ctx,TZ_OAID,oaid);
    }

    /**
     * Spells out "tzsdk_prefs" instead of using SDKBaseConstant.TZ_PREFS; the two values are
     * equal, so the cert lives in the same file as the other keys, and both spellings must change
     * together if the file is renamed.
     */
    public static String getOaidCert(Context context){
        return (String) getStringData("tzsdk_prefs",context,TZ_OAID_CERT,"");
    }
    public static void setOaidCert(Context ctx,String oaidCert){
        putStringData("tzsdk_prefs",ctx,TZ_OAID_CERT,oaidCert);
    }

    /**
     * Reads with a default of 0L, which is what callers get before setOaidCertExpirationTime has
     * stored a value.
     */
    public static long getOaidCertExpirationTime(Context context){
        return (long) getLongData("tzsdk_prefs",context,TZ_OAID_CERT_EXPIRATION_TIME,0L);
    }
    public static void setOaidCertExpirationTime(Context ctx, long oaidCertExpirationTime){
        putLongData("tzsdk_prefs",ctx,TZ_OAID_CERT_EXPIRATION_TIME, oaidCertExpirationTime);
    }
    public static void setIsGetVersionInfo(Context ctx, boolean IsGetVersionInfo){
        putBooleanData(SDKBaseConstant.TZ_PREFS,ctx,IS_GET_VERSION_INFO,IsGetVersionInfo);
    }
    public static boolean getIsGetVersionInfo(Context context){
        return getBooleanData(SDKBaseConstant.TZ_PREFS,context,IS_GET_VERSION_INFO,false);
    }
    public static String getCrashData(Context context){
        return getStringData(SDKBaseConstant.TZ_PREFS,context,CRASH_DATA,"");
    }
    public static void setCrashData(Context ctx,String crashData){
        putStringData(SDKBaseConstant.TZ_PREFS,ctx,CRASH_DATA,crashData);
    }
    /**
     * Unlike the other boolean flags, this one reads with a default of true, so it counts as set
     * until setAliOauthInit(ctx, false) is stored.
     */
    public static boolean getAliOauthInit(Context context){
        return getBooleanData(SDKBaseConstant.TZ_PREFS,context,ALI_OAUTH_INIT,true);
    }
    public static void setAliOauthInit(Context ctx,boolean aliOauthInit){
        putBooleanData(SDKBaseConstant.TZ_PREFS,ctx,ALI_OAUTH_INIT,aliOauthInit);
    }
    /**
     * Write-only in this class: no getter for the game account id is declared here.
     */
    public static void setTzGameAccountId(Context ctx,String gameAccountId){
        putStringData(SDKBaseConstant.TZ_PREFS,ctx,TZ_GAME_ACCOUNT_ID,gameAccountId);
    }
}
