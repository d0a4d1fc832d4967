/*
 * Integer action codes for log reporting, grouped by the flow they record. One group covers a
 * new-user guide in which the user agrees, refuses or reconsiders, or the guide request fails.
 * Others cover privacy check, download, package merge and update steps; ad module setup and event
 * reporting outcomes; order verification; and the SDK's own init, login, enter-game and payment
 * stages with their success and failure results.
 */
package com.ralvenor.common.base.config;

/**
 * The values fall into ranges: 979 to 985 for the guide, 3100 to 3105 for updates, 3200 for order
 * check, 3300 to 3308 for ads, and 2001 to 2010 for SDK stages. Declaration order does not follow
 * value order: GUIDE_AGREE, at 981, comes after 982 and 983. Code that relies on a range should
 * check numbers, not position.
 */
public class LogAction {

    /**
     * 用户开启新手引导
     */
    public static final int OPEN_USER_GUIDE = 979;
    /**
     * 用户未做选择，向右滑动后依然做出'不同意'的选择+上报
     */
    public static final int GUIDE_REFUSE_FIRST = 982;
    /**
     * 用户重新考虑+上报
     */
    public static final int GUIDE_RETHINK = 983;
    /**
     * 用户同意
     */
    public static final int GUIDE_AGREE = 981;
    /**
     * 用户不同意
     */
    public static final int GUIDE_REFUSE = 984;
    /**
     * 用户开启新手引导接口请求失败
     */
    public static final int OPEN_USER_HTTP_FAIL = 985;

    // ----------------------------------------

    /**
     * 隐私和升级检测完成后回调
     */
    public static final int LB_PRIVACY_CHECKED = 3100;
    /**
     * 开始下载
     */
    public static final int LB_DOWNLOAD_START = 3101;
    /**
     * 下载/合包失败
     */
    public static final int LB_ERROR = 3102;
    /**
     * 合包开始
     */
    public static final int LB_MERGE_START = 3103;
    /**
     * 合包结束
     */
    public static final int LB_MERGE_END = 3104;
    /**
     * 更新结束
     */
    public static final int LB_UPDATE_END = 3105;

    // ----------------------------------------

    /**
     * 初始化
     */
    public static final int AD_INIT = 3300;
    /**
     * 注册事件上报成功
     */
    public static final int AD_REGISTER = 3301;
    /**
     * 付费行为上报成功
     */
    public static final int AD_PAY = 3302;
    /**
     * 自定义事件上报成功
     */
    public static final int AD_SEND_CUSTOM_EVENT = 3303;
    /**
     * 初始化成功
     */
    public static final int AD_INIT_SUCCESS = 3304;
    /**
     * 初始化失败
     */
    public static final int AD_INIT_FAILURE = 3305;
    /**
     * 上报事件成功
     */
    public static final int AD_SEND_EVENT_SUCCESS = 3306;
    /**
     * 上报事件失败
     */
    public static final int AD_SEND_EVENT_FAILURE = 3307;
    /**
     * 其他错误
     */
    public static final int AD_OTHER_ERROR = 3308;


    /**
     * 订单检验成功
     */
    public static final int ORDER_CHECK_SUCCESS = 3200;

    /**
     * 记录SDK初始化开始
     */
    public static final int TZ_SDK_INIT = 2001;

    /**
     * 记录SDK初始化成功
     */
    public static final int TZ_SDK_INIT_SUCCESS = 2002;

    /**
     * 记录SDK初始化失败
     */
    public static final int TZ_SDK_INIT_FAIL = 2003;

    /**
     * 记录登陆开始
     */
    public static final int TZ_SDK_LOGIN = 2004;

    /**
     * 记录登陆成功
     */
    public static final int TZ_SDK_LOGIN_SUCCESS = 2005;

    /**
     * 记录登陆失败
     */
    public static final int TZ_SDK_LOGIN_FAILURE = 2006;

    /**
     * 记录进入游戏
     */
    public static final int TZ_SDK_ENTER_GAME = 2007;

    /**
     * 记录支付开始
     */
    public static final int TZ_SDK_PAY = 2008;

    /**
     * 记录支付成功
     */
    public static final int TZ_SDK_PAY_SUCCESS = 2009;


    /**
     * 记录支付失败
     */
    public static final int TZ_SDK_PAY_FAILURE = 2010;
}
