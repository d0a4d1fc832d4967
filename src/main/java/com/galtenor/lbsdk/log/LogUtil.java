package com.galtenor.lbsdk.log;

import android.util.Log;

public class LogUtil {

    private static String format(String fmt, Object... args) {
        if (fmt == null || args == null || args.length == 0) {
            return fmt;
        }
        return String.format(fmt, args);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg != null ? msg : "", e);
    }

    public static void info(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void warn(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void debug(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void logError(String tag, String msg, Throwable e, Object... args) {
        Log.e(tag, format(msg, args), e);
    }

    public static void logException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
