package com.ralvenor.platform.config;

/**
 * 日志action常量类
 * 定义用于日志记录的统一action编码
 */
public class LogAction {
    
    // TZH5sdk 相关日志 action 编码
    /** TZH5sdk初始化 */
    public static final int TZ_H5_SDK_INIT = 3001;
    /** TZH5sdk加载URL */
    public static final int TZ_H5_SDK_LOAD_URL = 3002;
    /** TZH5sdk登录回调 */
    public static final int TZ_H5_SDK_LOGIN_CALLBACK = 3003;
    /** TZH5sdk注册登录回调 */
    public static final int TZ_H5_SDK_LISTENER_GAME_LOGIN = 3004;
    /** TZH5sdk注册切换区服回调 */
    public static final int TZ_H5_SDK_LISTENER_SWITCH_SERVER = 3005;
    /** TZH5sdk注册支付回调 */
    public static final int TZ_H5_SDK_LISTENER_PAY = 3006;
    /** TZH5sdk注册上报角色信息回调 */
    public static final int TZ_H5_SDK_LISTENER_REPORT_ROLE_INFO = 3007;
    /** TZH5sdk注册角色升级回调 */
    public static final int TZ_H5_SDK_LISTENER_ROLE_UPGRADE = 3008;
    /** TZH5sdk注册打开客服回调 */
    public static final int TZ_H5_SDK_LISTENER_OPEN_CUSTOMER = 3009;
    /** TZH5sdk注册打开问卷回调 */
    public static final int TZ_H5_SDK_LISTENER_OPEN_WJX = 3010;
    /** TZH5sdk注册TZ事件回调 */
    public static final int TZ_H5_SDK_LISTENER_TZ_EVENT = 3011;
    /** TZH5sdk注册切换账号回调 */
    public static final int TZ_H5_SDK_LISTENER_SWITCH_ACCOUNT = 3012;
    /** TZH5sdk注册退出登录回调 */
    public static final int TZ_H5_SDK_LISTENER_EXIT_LOGIN = 3013;
    /** TZH5sdk注册action复制回调 */
    public static final int TZ_H5_SDK_LISTENER_ACTION_COPY = 3014;
    /** TZH5sdk执行删除文件缓存 */
    public static final int TZ_H5_SDK_LISTENER_DELETE_FILE_CACHE = 3015;
    /** TZH5sdk执行游戏登录_无缓存 */
    public static final int TZ_H5_SDK_LISTENER_GAME_LOGIN_NO_CACHE = 3016;
    /** TZH5sdk执行删除所有缓存 */
    public static final int TZ_H5_SDK_LISTENER_DELETE_ALL_CACHE = 3017;
    /** TZH5sdk执行删除指定URL缓存 */
    public static final int TZ_H5_SDK_LISTENER_DELETE_CACHE_BY_URL = 3018;
    /** TZH5sdk执行禁用缓存 */
    public static final int TZ_H5_SDK_LISTENER_CACHE_DISABLE = 3019;
    /** TZH5sdk执行显示退款页面 */
    public static final int TZ_H5_SDK_LISTENER_SHOW_REFUND_PAGE = 3020;
}
