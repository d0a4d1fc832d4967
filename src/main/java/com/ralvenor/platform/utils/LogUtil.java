/*
 * Writes debug and error messages through android.util.Log, but only when SDKUtils.getIsDebug
 * returns true for the given context.
 */
package com.ralvenor.platform.utils;

import android.content.Context;
import android.util.Log;

import com.ralvenor.common.utils.SDKUtils;

public class LogUtil {

    public static void d(Context context,String tag, String msg) {
        if(SDKUtils.getIsDebug(context)) {
            Log.d(tag, msg);
        }
    }
    public static void e(Context context,String tag, String msg) {
        if(SDKUtils.getIsDebug(context)) {
            Log.e(tag, msg);
        }
    }
}
