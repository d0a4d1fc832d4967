/*
 * Stand-in for the Lebian update engine (com.galtenor.lbsdk.LebianSdk), which is not rebuilt here.
 * It holds only the members the app calls; the host package info is the real one from PackageManager.
 */
package com.galtenor.lbsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class LebianSdk {
    private static boolean privacyChecked;

    public static void setPrivacyChecked(Application application) {
        privacyChecked = true;
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
