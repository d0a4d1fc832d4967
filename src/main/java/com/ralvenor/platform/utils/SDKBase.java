/*
 * Declares static hooks for start-up, login, payment, registration and entering a game; every body
 * is empty, so calls currently do nothing.
 */
package com.ralvenor.platform.utils;

import android.app.Application;

public class SDKBase {

    public static void sdkInit(Application application){

    }

    public static void onLogin(String username){

    }
    public static void onPay(String orderId, int payAmount){

    }
    public static void onRegister(String username){

    }
    public static void enterGame(String roleId){

    }
}
