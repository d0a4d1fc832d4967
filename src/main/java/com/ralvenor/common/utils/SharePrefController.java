/*
 * Static helpers read and write single typed values in a named, app-private SharedPreferences
 * file; each call looks the file up by name, so writers and readers meet only through the same
 * name and key.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefController {

    /**
     * apply() updates the in-memory preferences at once, so a following get sees the value, while
     * the disk write runs in the background and reports no failure.
     */
    public static void putStringData(String name, Context ctx, String key,String value){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putString(key,value);
        editor.apply();
    }

    public static String getStringData(String name, Context ctx, String key,String defaultValue  ){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; a key stored under another type makes
        // getString throw ClassCastException.
        return shp.getString(key,defaultValue);
    }

    /**
     * defaultValue is the value written, not a fallback.
     */
    public static void putBooleanData(String name, Context ctx, String key,boolean defaultValue  ){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putBoolean(key,defaultValue);
        editor.apply();
    }

    public static boolean getBooleanData(String name, Context ctx, String key,boolean defaultValue  ){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        return shp.getBoolean(key,defaultValue);
    }

    public static void putIntData(String name, Context ctx, String key,int defaultValue  ){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putInt(key,defaultValue);
        editor.apply();
    }

    public static int getIntData(String name, Context ctx, String key,int defaultValue  ){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        // Same missing-key and type rules as getStringData.
        return shp.getInt(key,defaultValue);
    }

    public static long getLongData(String name, Context ctx, String key,long defaultValue  ){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        return shp.getLong(key,defaultValue);
    }

    /**
     * The long is read back by getLongData with the same name and key.
     */
    public static void putLongData(String name, Context ctx, String key,long defaultValue  ){
        SharedPreferences shp = ctx.getSharedPreferences(name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putLong(key,defaultValue);
        editor.apply();
    }

}
