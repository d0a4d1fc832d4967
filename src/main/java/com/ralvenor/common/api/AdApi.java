/*
 * Declares what an ad reporting module must provide: setup from an Activity or at application
 * creation, reports for registration, login, payment (amount as text) and custom JSON events with
 * a token, activity lifecycle calls, and a user id.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface AdApi {
    void init(Activity act);
    void appOnCreate(Context context);
    void registerEvent(Context context);
    void loginEvent(Context context);
    void payEvent(Context context,String amount);
    void onCustomEvent(Context context,String event,JSONObject jsonObject,String token);
    void onCreate(Activity act);
    void onResume(Activity act);
    void onLauncherResume(Activity act);
    void onPause(Activity act);
    void setUserUniqueID(String userid);
}
