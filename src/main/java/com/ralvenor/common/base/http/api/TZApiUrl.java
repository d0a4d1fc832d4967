/*
 * Holds the relative paths of the SDK's HTTP endpoints as static strings; TZHttpManager appends
 * each path to the base address returned by SDKUtils.getSDKURL before posting.
 */
package com.ralvenor.common.base.http.api;

/**
 * description：http接口
 **/
public class TZApiUrl {

  // 配置
  public static String SDK_INIT = "/api/config";
  public static String SDK_CONFIG2 = "/api/config2";
  // 版本检测-检测热更新
  public static String SDK_HOTFIX_CHECK = "/api/android/vr/check";
  public static String SDK_FORCE_UPDATE = "/api/android/vr/force_check";
  // 登陆
  public static String SDK_LOGIN = "/sdk/login";
  // 充值
  public static String SDK_PAY = "/sdk/pay";

  //私钥证书
  public static String SDK_GET_CERT = "/api/oaid/getCert";

  /**
   * Button-click log path, posted to by TZHttpManager.sdkLog through sdlLogRequest.
   */
  public static String SDK_LOG = "/log/button/click";
  /**
   * Device information report path, posted to by TZHttpManager.ttRequest.
   */
  public static String SDK_LOG_TT = "/log/tt";
  /**
   * Action report path, posted to by TZHttpManager.sdkReportAction.
   */
  public static String SDK_REPORT_ACTION = "/log/client/report_action";

  // 用户中心
  public static String SDK_USER_INFO = "/api/user/info";
  public static String SDK_REAL_AUTH = "/api/user/real_auth";

  // 补单
  public static String SDK_REORDER = "/sdk/repairorder";

  // 账号管理
  public static String SDK_GAME_AUTH_CALLBACK = "/third_api/zijie/game_auth_callback";

  //订单查询
  public static String SDK_CHECK_ORDER = "/api/order/check";

}
