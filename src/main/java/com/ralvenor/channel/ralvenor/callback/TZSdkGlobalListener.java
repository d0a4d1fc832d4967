/*
 * Callbacks for init, login and pay results, coded FAILURE 0 or SUCCESS 1, plus logout and exit.
 */
package com.ralvenor.channel.ralvenor.callback;

/**
 * 描述：SDK各接口回调业务规范
 */
public interface TZSdkGlobalListener {

    int FAILURE = 0;


    int SUCCESS = 1;


    void onInitResult(int code, String desp);


    void onLoginResult(int code, String desp);


    void onPayResult(int code, String desp);


    void onLogOut();


    void doExitGame();
}
