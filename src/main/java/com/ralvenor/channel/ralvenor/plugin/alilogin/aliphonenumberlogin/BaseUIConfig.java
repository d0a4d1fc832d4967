/*
 * Holds the state shared by auth page layouts: the activity, its application context, the auth
 * helper and the screen size in dp. The static init factory always returns a DialogPortConfig, and
 * subclasses supply configAuthPage and may override onResume.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;

public abstract class BaseUIConfig {
    /**
     * Zero until updateScreenSize runs; both sizes are in dp, not pixels.
     */
    public int mScreenHeightDp;
    public int mScreenWidthDp;

    public Activity mActivity;
    public Context mContext;
    public PhoneNumberAuthHelper mAuthHelper;

    /**
     * The listener may be null; login passes null here.
     */
    public static BaseUIConfig init(Activity activity, PhoneNumberAuthHelper authHelper, IALiLoginListener listener, Bundle paramsBundle) {
        return new DialogPortConfig(activity, authHelper, listener, paramsBundle);
    }

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        // Screen measurements use the application context rather than the activity.
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * Reads the pixel height and width through AppUtils and converts each to dp.
     */
    protected void updateScreenSize() {
        int screenHeightPx = AppUtils.getPhoneHeightPixels(mContext);
        int screenWidthPx = AppUtils.getPhoneWidthPixels(mContext);
        mScreenHeightDp = AppUtils.px2dp(mContext, screenHeightPx);
        mScreenWidthDp = AppUtils.px2dp(mContext, screenWidthPx);
    }

    public abstract void configAuthPage();

    /**
     * Empty by default; subclasses may override it.
     */
    public void onResume() {

    }
}
