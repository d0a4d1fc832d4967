/*
 * Keeps one process-wide SharedPreferences wrapper, created lazily by either getPrefer overload.
 * Typed getters read straight from the preferences, and each put or remove writes through a shared
 * editor and commits at once. The constants are the key names callers store under. Whichever
 * overload runs first fixes the preferences file for the rest of the process.
 */
package com.ralvenor.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvenor.platform.application.MyApplication;

/**
 * <pre>
 *     @detail：application 全局SharedPreferences存储记录
 * </pre>
 */
public final class Preferences {
    public static final String DATA = "DATA";
    public static final String MAC = "MAC";
    public static final String OAID = "OAID";
    public static final String OAID_TWO = "OAID_TWO";
    public static final String UA = "UA";
    public static final String UUID = "UUID";
    public static final String LOGIN_DATA = "LOGIN_DATA";
    public static final String EXT = "EXT";
    public static final String DOWN_RESOURCES = "DOWN_RESOURCES";

    public static final String IMEI = "IMEI";
    public static final String LOAD_ERROR = "LOAD_ERROR";

    public static final String COPY_CPS_ID = "COPY_CPS_ID";

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Lazily created singleton; once it is set, both getPrefer overloads return it and ignore any
     * later context or name arguments.
     */
    private static Preferences instance;

    public static synchronized Preferences getPrefer() {
        if (instance == null) {
            // The null name makes the constructor fall back to the package name as the preferences
            // file.
            instance = new Preferences(MyApplication.getAppContext(), null);
        }
        return instance;
    }

    public static synchronized Preferences getPrefer(Context context, String name) {
        // The name only counts when no instance exists yet; for example, getPrefer() followed by
        // getPrefer(ctx, "other") still returns the package-named file.
        if (instance == null) {
            instance = new Preferences(context, name);
        }
        return instance;
    }

    private Preferences(Context context, String name) {
        String packageName = name;
        // Null, empty or whitespace-only names such as "  " all resolve to the package name.
        if (packageName == null || packageName.trim().length() == 0) {
            packageName = context.getPackageName();
        }

        mSharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        // One editor is kept for the object's life and reused by every write method.
        mEditor = mSharedPreferences.edit();
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        // commit writes synchronously on the calling thread and its boolean result is discarded,
        // so a failed write goes unreported.
        mEditor.commit();
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public long getLong(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    public void remove(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    public boolean exist(String key) {
        // contains tells a stored key apart from one that is merely absent, which getters alone
        // cannot do when the stored value equals the default.
        return mSharedPreferences.contains(key);
    }
}
