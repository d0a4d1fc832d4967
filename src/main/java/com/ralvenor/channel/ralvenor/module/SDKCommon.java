/*
 * Holds fixed string names for the login result, account, SMS session, full and masked phone
 * numbers, a layout marker and a countdown limit.
 */
package com.ralvenor.channel.ralvenor.module;

public class SDKCommon {
    public static final String LOGIN_RESULT = "login_result";
    public static final String ACCOUNT = "account";
    public static final String SMS_SESSION = "sms_session";
    public static final String PHONE_MASK_NUM = "phoneMaskNum";
    public static final String PHONE_NUM = "phoneNum";
    public static final String LAYOUT_BEFORE_CS = "layout_before_cd";
    public static final String LIMIT_SECOND = "limit_second";// 验证码倒计时
}
