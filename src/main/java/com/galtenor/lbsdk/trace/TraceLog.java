package com.galtenor.lbsdk.trace;

import com.galtenor.lbsdk.log.LogUtil;

public class TraceLog {

    public static void logException(String tag, Throwable e) {
        LogUtil.logException(tag, e);
    }

    public static void logInfo(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        LogUtil.error(tag, msg, e);
    }
}
