/*
 * Host-game callbacks for init, login and pay results, logout and exit.
 */
package com.ralvenor.common.juhesdk.callback;

public interface JhSdkGlobalListener {
    /**
     * Status codes for the result callbacks, matching the 1 and 0 noted on each.
     */
    int SUCCESS = 0X01;
    int FAILURE = 0X00;

    /**
     * 0：失败、1：成功
     */
    void onInitResult(int statusCode, String msg);

    /**
     * 如果成功了，返回相应的登录参数
     * 0：失败、1：成功
     */
    void onLoginResult(int statusCode, String msg);

    /**
     * 0：失败、1：成功
     */
    void onPayResult(int statusCode, String orderNO);

    /**
     * 登出
     */
    void onLogOut();


    /**
     * 接入方退出游戏的逻辑
     */
    void doExitGame();

}
