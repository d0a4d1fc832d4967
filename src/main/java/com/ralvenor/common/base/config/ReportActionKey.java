/*
 * String event keys for reporting the micro-game app's launches, user logins, rewards and
 * authorization actions. Each value is the lowercase form of its constant name.
 */
package com.ralvenor.common.base.config;

public class ReportActionKey {
    /**
     * 微游戏APP启动次数
     */
    public static final String MICROGAME_APP_LAUNCH = "microgame_app_launch";

    /**
     * 微游戏用户操作登录
     */
    public static final String MICROGAME_APP_LOGIN = "microgame_app_login";

    /**
     * 微游戏APP类型激励
     */
    public static final String MICROGAME_APP_REWARD = "microgame_app_reward";

    /**
     * 微游戏APP授权操作
     */
    public static final String MICROGAME_APP_AUTH = "microgame_app_auth";
}
