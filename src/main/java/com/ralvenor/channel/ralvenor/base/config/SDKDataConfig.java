/*
 * Typed static getters and setters over a single SharedPreferences file, SDKBaseConstant.TZ_PREFS,
 * each using one of the key fields below through SharePrefController. When a key is unset, string
 * reads return "", long reads return 0 and boolean reads return false, except the Aliyun init
 * flag. User info also goes through the in-memory cache in Global: saving writes both copies, and
 * reading tries Global before parsing the stored text. The key fields are public and not final, so
 * reassigning one changes where every matching method reads and writes.
 */
package com.ralvenor.channel.ralvenor.base.config;

import android.content.Context;

import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.utils.SharePrefController;

import org.json.JSONObject;

/**
 * sdk缓存配置
 */
public class SDKDataConfig extends SharePrefController {
	/** 平台 */
	public static String TZ_PLATFORM = "TZ_PLATFORM";
	/** 渠道号 */
	public static String TZ_CHANNELID = "TZ_CHANNELID";
	/** 游戏id */
	public static String TZ_APPID = "TZ_GID";
	/** 是否审核模式 默认 0、 否, 1 是 */
	public static String TZ_ON_LINE = "TZ_ON_LINE";
	/** 是否同意过引导用户 布尔类型0、否，1、是 */
	public static String IS_AGRREE_GUIDE = "IS_AGRREE_GUIDE";
	/** 是否同意过权限 布尔类型0、否，1、是 */
	public static String IS_PERMISSION_RESULT = "IS_PERMISSION_RESULT";
	/** 登录token */
	public static String TZ_TOKEN = "TZ_TOKEN";
	/** 用户信息 */
	public static String TZ_USERINFO = "TZ_USERINFO";
	/** 游客id */
	public static String TZ_UUID = "TZ_UUID";

	/** 游戏账号id */
	public static String TZ_GAME_ACCOUNT_ID = "TZ_GAME_ACCOUNT_ID";

	/** oaid */
	public static String TZ_OAID = "TZ_OAID";
	/**
	 * Stored as plain text next to its expiry time below; nothing in this class compares the two.
	 */
	public static String TZ_OAID_CERT = "TZ_OAID_CERT";
	/**
	 * Stored as a long; getOaidCertExpirationTime returns 0 when it was never set.
	 */
	public static String TZ_OAID_CERT_EXPIRATION_TIME = "TZ_OAID_CERT_EXPIRATION_TIME";
	public static String IS_GET_VERSION_INFO = "IS_GET_VERSION_INFO";

	/** 崩溃日志收集 */
	public static String CRASH_DATA = "CRASH_DATA";

	/** 阿里云init状态 */
	public static String ALI_OAUTH_INIT = "ALI_OAUTH_INIT";

	/**
	 * Returns "" rather than null when no platform has been saved.
	 */
	public static String getTzPlatform(Context context) {
		return getStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_PLATFORM, "");
	}

	public static void setTzPlatform(Context context, String value) {
		putStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_PLATFORM, value);
	}

	/**
	 * 用户是否同意隐私引导
	 */
	public static boolean getIsAgrreeGuide(Context context) {
		// False until setIsAgrreeGuide stores true.
		return getBooleanData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.IS_AGRREE_GUIDE, false);
	}

	/**
	 * 用户是否同意隐私引导
	 */
	public static void setIsAgrreeGuide(Context context, boolean value) {
		putBooleanData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.IS_AGRREE_GUIDE, value);
	}

	/**
	 * 用户是否同意权限结果
	 */
	public static boolean getIsPermissionResult(Context context) {
		// False until setIsPermissionResult stores true.
		return getBooleanData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.IS_PERMISSION_RESULT, false);
	}

	/**
	 * 用户是否同意权限结果
	 */
	public static void setIsPermissionResult(Context context, boolean value) {
		putBooleanData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.IS_PERMISSION_RESULT, value);
	}

	/**
	 * 游客id
	 */
	public static String getTzUUID(Context context) {
		// "" when no guest id has been stored yet.
		return getStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_UUID, "");
	}
	public static void setTzUUID(Context context, String value) {
		putStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_UUID, value);
	}

	/**
	 * oaid
	 */
	public static String getOaid(Context context) {
		// "" when no oaid has been saved.
		return getStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_OAID, "");
	}
	public static void setOaid(Context context, String value) {
		putStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_OAID, value);
	}

	/**
	 * oaid cert
	 */
	public static String getOaidCert(Context context) {
		return getStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_OAID_CERT, "");
	}
	public static void setOaidCert(Context context, String value) {
		putStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_OAID_CERT, value);
	}

	/**
	 * oaid cert 过期时间
	 */
	public static long getOaidCertExpirationTime(Context context) {
		return getLongData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_OAID_CERT_EXPIRATION_TIME, 0);
	}
	public static void setOaidCertExpirationTime(Context context, long value) {
		putLongData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_OAID_CERT_EXPIRATION_TIME, value);
	}

	/**
	 * 设置是否获取过版本信息
	 * @param value
	 */
	public static void setIsGetVersionInfo(Context context, boolean value) {
		// Uses the field directly, so the key is the same one getIsGetVersionInfo reads.
		putBooleanData(SDKBaseConstant.TZ_PREFS, context, IS_GET_VERSION_INFO, value);
	}
	public static boolean getIsGetVersionInfo(Context context) {
		return getBooleanData(SDKBaseConstant.TZ_PREFS, context, IS_GET_VERSION_INFO, false);
	}

	public static String getCrashData(Context context) {
		// "" when no crash data has been saved.
		return getStringData(SDKBaseConstant.TZ_PREFS, context, CRASH_DATA, "");
	}
	public static void setCrashData(Context context, String value) {
		putStringData(SDKBaseConstant.TZ_PREFS, context, CRASH_DATA, value);
	}

	/**
	 * 阿里云sdk 是否初始化
	 */
	public static boolean getAliOauthInit(Context context){
		// Unlike the other flags this defaults to true, so it reads as initialised until
		// setAliOauthInit(false) is called.
		return getBooleanData(SDKBaseConstant.TZ_PREFS, context, ALI_OAUTH_INIT, true);
	}
	public static void setAliOauthInit(Context context, boolean value){
		putBooleanData(SDKBaseConstant.TZ_PREFS, context, ALI_OAUTH_INIT, value);
	}


	public static void saveToken(Context context, String token) {
		// Overwrites any earlier token under the same key.
		putStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_TOKEN, token);
	}

	public static String getToken(Context context) {
		return getStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_TOKEN, "");
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo(Context context, JSONObject data) {
		if (data == null) {
			// A null argument passes null to Global and stores "", so a later disk read fails to
			// parse and getUserInfo returns null.
			Global.getInstance().saveUserInfo(null);
			putStringData(SDKBaseConstant.TZ_PREFS, context, TZ_USERINFO, "");
		} else {
			// The in-memory copy serves later reads directly, while the stored text lets
			// getUserInfo rebuild the object when Global has none.
			Global.getInstance().saveUserInfo(data);
			putStringData(SDKBaseConstant.TZ_PREFS, context, TZ_USERINFO, data.toString());
		}
	}

	/**
	 * 获取用户信息
	 */
	public static JSONObject getUserInfo(Context context) {
		// The stored text is read only when Global returns null, and the parsed result is not
		// handed back to Global, so each such call parses it again.
		if (Global.getInstance().getUserInfo() != null) {
			return Global.getInstance().getUserInfo();
		}
		String data = getStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_USERINFO, "");
		JSONObject json = null;
		try {
			// An empty or malformed stored string makes the JSONObject constructor throw, and the
			// method prints the stack trace and returns null.
			json = new JSONObject(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * 返回用户账号ID
	 */
	public static String getTzGameAccountId(Context context) {
		// "" when nothing is stored under TZ_GAME_ACCOUNT_ID.
		return getStringData(SDKBaseConstant.TZ_PREFS, context, SDKDataConfig.TZ_GAME_ACCOUNT_ID, "");
	}
}
