/*
 * Declares what a distribution-channel module must supply: setup at application and activity level
 * with parameters and a global listener, login, logout, order creation and payment, role events,
 * custom events, customer service, an optional exit dialog and key lookup. It also receives the
 * Activity's lifecycle, intent, result and permission callbacks. Methods with default bodies are
 * optional hooks.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvenor.common.callback.TZGameGlobalListener;

import java.util.HashMap;
import java.util.Map;

public interface ChannelApi {
    void applicationOnCreate(Context app);

    void init(Activity act, HashMap<String, Object> params, TZGameGlobalListener listener);

    void login(Activity act);

    void logout(Activity act);

    /**
     * The default returns an empty string, so a channel that makes no orders of its own need not
     * override it.
     */
    default String createOrder(Activity act) {
        return "";
    }

    void pay(Activity act, String payResult);

    void enterGame(Map<String, Object> params);

    void createRole(Map<String, Object> params);

    void roleUpGrade(Map<String, Object> params);

    void tzEvent(String params);

    void openCustomerService(String url);

    void reportLoginResult(String result);

    boolean hasExitGameDialog();

    void showExitGameDialog(Activity act);

    void onStop(Activity act);

    void onRestart(Activity act);

    void onPause(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onDestroy(Activity act);

    void onNewIntent(Intent intent);

    void onCreate(Activity act, Bundle bundle);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    String getValue(String key);

    /**
     * These defaults do nothing, and getYxCfg returns an empty string, so an implementation
     * overrides only the application, memory or refund hooks it needs.
     */
    default void attachBaseContext(Application app, Context base) {
    }

    default void onConfigurationChanged(Context app, Configuration newConfig) {
    }

    default String getYxCfg(){
        return "";
    };

    default void realNameSuccess() {
    };

    default void showRefundPage(Activity mActivity){

    }

    default void onTerminate(Context app) {
    }

    default void onLowMemory(Context app) {
    }

    default void onTrimMemory(Context app, int level) {
    }
}
