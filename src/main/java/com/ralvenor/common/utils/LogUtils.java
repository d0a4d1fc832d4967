package com.ralvenor.common.utils;

import android.util.Log;

import org.json.JSONObject;

public class LogUtils {
    private static final String TAG = "TZSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void noDebug(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printJson(String json, String url) {
        String text = json;
        try {
            text = new JSONObject(json).toString(4);
        } catch (Exception e) {
        }
        Log.d(TAG, "==== " + url + " ====\n" + text);
    }
}
