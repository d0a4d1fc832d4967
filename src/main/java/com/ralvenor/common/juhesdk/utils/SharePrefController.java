/*
 * Thin static wrappers over SharedPreferences: each call opens the private preference file given
 * by name, then either reads a typed value with a caller default or writes one. Writes use apply,
 * which updates the in-memory copy at once and saves to disk in the background without reporting
 * failure, so a read right after a put in the same process already sees the new value.
 */
package com.ralvenor.common.juhesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 常用的SharedPreferences 保存
 * SharedPreferences 简单数据存储
 */
public class SharePrefController {

    public static void putStringData(String name, Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }


    /**
     * Returns defaultvalue when the key is absent; a key stored under another type makes getString
     * throw ClassCastException.
     */
    public static String getStringData(String name, Context context, String key, String defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       return sharedPreferences.getString(key, defaultvalue);
    }


    public static void putBooleanData(String name, Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Same default and type rules as getStringData; pairs with putBooleanData on the same file
     * name and key.
     */
    public static boolean getBooleanData(String name, Context context, String key, boolean defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
       return sharedPreferences.getBoolean(key, defaultvalue);
    }


    public static void putIntData(String name, Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Int and long are separate stored types, so a value written by putIntData cannot be read back
     * with getLongData.
     */
    public static int getIntData(String name, Context context, String key, int defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
     return sharedPreferences.getInt(key, defaultvalue);
    }

    public static long getLongData(String name, Context context, String key, long defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultvalue);
    }
    /**
     * Pairs with getLongData; use the same file name and key on both sides.
     */
    public static void putLongData(String name, Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }
}
