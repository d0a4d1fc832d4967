/*
 * Declares a module that is set up at application and activity creation and reports registration,
 * login, role login, role registration and payment, each returning a boolean. It also forwards new
 * intents, shows an authorization prompt and takes payment parameters as a string.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface DyGBApi {
    void init(Activity act);
    void appOnCreate(Context context);
    boolean registerEvent(Context context, String role);
    boolean loginEvent(Context context,String role, String server);
    boolean onRoleLogin(Context context, String roleId, String roleName, String server);
    boolean onRoleRegister(Context context, String roleId,String role);
    boolean payEvent(Context context);
    void onCreate(Activity act);
    void onNewIntent(Activity activity, Intent intent);
    void showOAuthAlert(Activity act);
    void setPayParams(Context context, String params);
}
