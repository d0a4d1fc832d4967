/*
 * Relative endpoint paths for the SDK's server calls, covering config, user info, login, pay,
 * logging, real-name and play-time checks, update checks, certificates and extensions. The fields
 * are static but not final, so any code can reassign them at run time.
 */
package com.ralvenor.common.juhesdk.base.http.api;

public class TZApiUrl {
    public static String SDK_INIT = "/api/config";
    public static String SDK_USER_INFO = "/api/user/info";
    // login
    public static String SDK_LOGIN = "/sdk/login";
    // pay
    public static String SDK_PAY = "/sdk/pay";
    public static String SDK_LOG = "/log/button/click";

    public static String SDK_REAL_AUTH = "/api/user/real_auth";//实名认证
    public static String SDK_ADDICTION = "/api/user/check_time";//防沉迷验证
    public static String SDK_FORCE_UPDATE = "/api/android/vr/force_check";//是否强制更新版本
    public static String SDK_GET_CERT = "/api/oaid/getCert";
    public static String SDK_WJX = "/active/act/config";
    public static String SDK_ROLE_INFO = "/log/client/role";

    // 抖音云
    public static String SDK_DOUYINYUN_INFO = "/sdk/ext/douyinyun/active";
}
