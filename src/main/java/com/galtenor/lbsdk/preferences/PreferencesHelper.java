package com.galtenor.lbsdk.preferences;

import android.content.Context;

public class PreferencesHelper {

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
