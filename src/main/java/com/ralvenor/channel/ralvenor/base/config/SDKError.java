/*
 * User-facing prompt texts, mostly input checks for login, registration and identity entry. Each
 * text ends with its own code in brackets, matching the constant's suffix: ERROR_1004 ends with
 * "[1004]".
 */
package com.ralvenor.channel.ralvenor.base.config;

/**
 * SDK错误码返回
 */
public class SDKError {

	/** 关于提示错误码 */
	public static final String ERROR_1001 = "请阅读并同意相关协议和政策条款[1001]";
	/**
	 * Limits named in these texts, such as 11 digits or 6 to 16 characters, are not checked here;
	 * the caller that shows the message must apply them.
	 */
	public static final String ERROR_1002 = "请输入11位手机号[1002]";
	public static final String ERROR_1003 = "请先输入账号和密码[1003]";
	public static final String ERROR_1004 = "请输入6-16位账号[1004]";
	public static final String ERROR_1005 = "请输入6-16位密码[1005]";
	public static final String ERROR_1006 = "账号未绑定手机号，请联系客服处理[1006]";
	public static final String ERROR_1007 = "请输入手机号和验证码[1007]";
	public static final String ERROR_1008 = "请输入验证码[1008]";
	public static final String ERROR_1009 = "请再次输入6-16位密码[1009]";
	public static final String ERROR_1010 = "两次输入的密码不一致[1010]";
	public static final String ERROR_1011 = "请先输入真实姓名和身份证号码[1011]";
	public static final String ERROR_1012 = "请输入您的真实姓名[1012]";
	public static final String ERROR_1013 = "请输入您的身份证号[1013]";
	public static final String ERROR_1014 = "登录状态失效，请重新登录[1014]";
	public static final String ERROR_1015 = "一键登录失败，请获取验证码登录[1015]";

	/**
	 * The codes continue from 1015, so a new message takes the next free number, both in the name
	 * and in the bracket.
	 */
	public static final String ERROR_1016 = "请输入正确格式的手机号[1016]";
	public static final String ERROR_1017 = "请输入6-16位账号，可包含数字、字母、组合[1017]";
	public static final String ERROR_1018 = "一键登录获取失败，请打开流量数据再重试！[1018]";
}
