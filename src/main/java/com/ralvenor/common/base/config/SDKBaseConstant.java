/*
 * Shared names: the preferences file name, relative paths to two config files under a tzsdk
 * directory, and the keys for platform, app id and channel id.
 */
package com.ralvenor.common.base.config;

public class SDKBaseConstant {
    public static final String TZ_PREFS = "tzsdk_prefs";

    public static final String SDKURL_CONFIG = "tzsdk/SDKURL_config.ini";
    public static final String MULTI_CONFIG_FILE = "tzsdk/SDKMulti_config";

    public static final String Platform = "Platform";
    public static final String APPID    = "AppID";
    public static final String ChannalID= "ChannalID";
}
