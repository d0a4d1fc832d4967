/*
 * Contract for a TapTap login module: initialize, log in with a string callback, log out, and read
 * the account.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.common.callback.TzCallback;

public interface TapTapApi {

    void init(Context context);

    void login(Activity act, TzCallback<String> callback);

    void logout();

    String getTapAccount();
}
