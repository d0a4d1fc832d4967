/*
 * Holds the app id, channel id and online flag for the SDK as one shared instance that reads each
 * value lazily through the platform's app context and caches it in a field. A value is looked up
 * again on any later call while its field is still empty or null.
 */
package com.ralvenor.channel.ralvenor.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.platform.TZGamePlatform;

/**
 * 游戏配置管理类
 */
public class GameConfig {
	
	private String appid = "";
	private String channelid = "";
	/**
	 * Starts as null so the first isOnline call reads the stored flag.
	 */
	private String onLine = null;
	
	private GameConfig() {
		
	}
	
	private static Context getAppContext() { return TZGamePlatform.getInstance().getAppContext(); }

	/**
	 * The JVM creates INSTANCE on the first getInstance call, when LazyHolder is initialised.
	 */
	private static class LazyHolder {
		private static final GameConfig INSTANCE = new GameConfig();
	}

	public static GameConfig getInstance() {
		return LazyHolder.INSTANCE;
	}

	public String getAppId() {
		if (TextUtils.isEmpty(appid)) {
			Context context = getAppContext();
			if (context != null) {
				appid = MetadataHelper.getMetadataByName(context ,"TZ_APP_ID");
			}
		}
		// A null lookup result is left in the field, so the next call retries, but callers get "".
		return appid == null ? "" : appid;
	}

	public String getChannelId() {
		if (TextUtils.isEmpty(channelid)) {
			Context context = getAppContext();
			if (context != null) {
				channelid = com.ralvenor.common.base.config.SDKDataConfig.getTzChannelid(context);
			}
		}
		return channelid == null ? "" : channelid;
	}

	public boolean isOnline() {
		if (TextUtils.isEmpty(onLine)) {
			Context context = getAppContext();
			if (context != null) {
				onLine = com.ralvenor.common.base.config.SDKDataConfig.getTzOnline(context);
			}
		}
		// Only the exact text "1" counts as online; a missing context or value gives false.
		return !TextUtils.isEmpty(onLine) && onLine.equals("1");
	}

}
