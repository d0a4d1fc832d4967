package com.ralvenor.common.juhesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 常用的SharedPreferences 保存
 * SharedPreferences 简单数据存储
 */
public class SharePrefController {

    public static void putStringData(String key, Context context, String keys, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(keys, value);
        edit.apply();
    }


    public static String getStringData(String key, Context context, String keys, String defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
       return sharedPreferences.getString(keys, defaultvalue);
    }


    public static void putBooleanData(String key, Context context, String keys, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(keys, value);
        edit.apply();
    }

    public static boolean getBooleanData(String key, Context context, String keys, boolean defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
       return sharedPreferences.getBoolean(keys, defaultvalue);
    }


    public static void putIntData(String key, Context context, String keys, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(keys, value);
        edit.apply();
    }

    public static int getIntData(String key, Context context, String keys, int defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
     return sharedPreferences.getInt(keys, defaultvalue);
    }

    public static long getLongData(String key, Context context, String keys, long defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(keys, defaultvalue);
    }
    public static void putLongData(String key, Context context, String keys, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(keys, value);
        edit.apply();
    }
}
