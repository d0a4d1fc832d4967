/*
 * Callbacks the game implements to receive init, login, pay, logout and exit events. The result
 * methods take a code, such as SUCCESS or FAILURE, plus a data string.
 */
package com.ralvenor.common.callback;

public interface TZGameGlobalListener {

    int SUCCESS = 1;
    int FAILURE = 0;

    /**
     *  退出游戏
     */
    void doExitGame();

    /**
     * 登录结果回调
     */
    void onLoginResult(int code, String data);


    /**
     * 初始化结果回调
     */
    void onInitResult(int code, String data);

    /**
     * 支付结果回调
     */
    void onPayResult(int code, String data);

    /**
     * 账号注销回调
     */
    void onLogOut();
}
