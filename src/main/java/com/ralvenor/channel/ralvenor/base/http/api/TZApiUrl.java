/*
 * Relative endpoint paths that TZHttpManager appends to the base URL from SDKUtils.getSDKURL by
 * plain string concatenation.
 */
package com.ralvenor.channel.ralvenor.base.http.api;

/**
 * The fields are public, static and not final, so any code can replace a path at runtime, and
 * later requests read the new value.
 */
public class TZApiUrl {
    // 初始化
    public static String SDK_INIT = "/ralvenor/config";
    // 初始化2
    public static String SDK_CONFIG2 = "/ralvenor/powerconfig";
    // 日志记录
    public static String SDK_LOG = "/ralvenor/button/click";
    // 发送短信
    public static String SDK_SMS_SEND = "/ralvenor/sms/send";
    // 一键登录
    public static String SDK_LOGIN = "/ralvenor/login";
    // 快速登录
    public static String SDK_SCHECK = "/ralvenor/sms/scheck";
    // 手机找回密码
    public static String SDK_PHONE_RESET_PWD = "/ralvenor/user/phone_find_pwd";
    // 账号找回密码
    public static String SDK_ACCOUNT_RESET_PWD = "/ralvenor/user/phone_find_acc_pwd";
    // 获取用户信息
    public static String SDK_USER_INFO = "/ralvenor/user/info";
    // order check api
    public static String SDK_ORDER_CHECK = "/ralvenor/order/check";
    // 问卷星脚本的配置接口
    public static String SDK_WJX = "/active/act/config";
    // 判断手机号是否已经绑定了帐号
    public static String SDK_ACCOUNT_BIND_CHECK = "/ralvenor/user/account_is_bind_phone";
    // 通过手机号+验证码+设备号 是否绑定过游戏
    public static String SDK_SMS_WITH_NAME = "/ralvenor/sms/sendwithname";
}
