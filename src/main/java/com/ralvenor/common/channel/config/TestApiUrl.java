package com.ralvenor.common.channel.config;

/**
 * Url信息
 */
public class TestApiUrl {

	//初始化
	public static String SDK_INIT = "/ralvenor/config";
	//登录
	public static String SDK_LOGIN = "/ralvenor/login";

	//用户信息
	public static String SDK_USER_INFO = "/ralvenor/user/info";
}
