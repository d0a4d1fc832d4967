/*
 * Fixed strings for SDK setup: a version label, the preferences file name that SDKDataConfig
 * passes to every read and write, three key names and two relative config file paths.
 */
package com.ralvenor.channel.ralvenor.base.config;

/**
 * SDK基础常量 (跟初始化有关的)
 */
public class SDKBaseConstant {
	/** SDK版本 */ 
	public static final String sdkVersion = "2.6.6";

	/**
	 * SharedPreferences名
	 */
	/** SharePrefController缓存文件名称 */
	public static final String TZ_PREFS = "tzsdk_prefs";

	public static final String APPID = "AppID";
	public static final String Platform = "Platform";
	public static final String ChannalID = "ChannalID";

	public static final String MULTI_CONFIG_FILE = "tzsdk/SDKMulti_config";
	public static final String SDKURL_CONFIG = "tzsdk/SDKURL_config.ini";

}
