/*
 * Reads named string values from the application's manifest meta-data, each stored with one
 * leading character that getMetadataByName strips. The named getters wrap fixed keys.
 * getChannelModuleName falls back to the channel name, and isEnableActive treats only the stripped
 * value "1" as on.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetadataHelper {

	public static String getChannelName(android.content.Context context) {
		return getMetadataByName(context, "TZ_CHANNEL");
	}
	public static String getChannelModuleName(android.content.Context context) {
		final String value = getMetadataByName(context, "TZ_CHANNEL_MODULE");
		// A module value that is null or "" falls back to TZ_CHANNEL.
		if (TextUtils.isEmpty(value)) {
			return getChannelName(context);
		} else {
			return value;
		}
	}
	public static String getAdChannelName(Context context) {
		return getMetadataByName(context, "TZ_AD_CHANNEL");
	}
	public static String getYdKey(Context context) {
		return getMetadataByName(context, "TZ_YIDUN_KEY");
	}
	public static String getBuglyAppId(Context context) {
		return getMetadataByName(context, "TZ_BUGLY_APPID");
	}
	public static boolean isEnableActive(Context context) {
		String enableActive = getMetadataByName(context, "TZ_ENABLE_ACTIVE");
		return "1".equals(enableActive);
	}

	/**
	 * 获取屏幕显示方向
	 */
	public static String getScreenOri(Context context) {
		return getMetadataByName(context, "TZ_SCREEN_ORIENTATION");
	}
	public static String getMainActivity(Context context) {
		return getMetadataByName(context, "TZ_MAIN_ACTIVITY");
	}
	public static String getMetadataByName(android.content.Context context, String key) {
		// Null means the lookup could not run: no context, an empty key, or no package manager,
		// application info or meta-data bundle. A missing key gives "" instead.
		if (context == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String value = "";
		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				return null;
			}
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null) {
				return null;
			}
			Bundle metaData = appInfo.metaData;
			if (metaData == null) {
				return null;
			}
			// 元数据值的首字符为前缀，取其后的内容
			String originName = metaData.getString(key);
			if (originName == null) {
				return "";
			}
			// Example: a stored value of "x1" returns "1". An empty stored value makes substring
			// throw, and the catch returns "".
			value = originName.substring(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
