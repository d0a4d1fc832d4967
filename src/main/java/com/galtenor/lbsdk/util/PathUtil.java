package com.galtenor.lbsdk.util;

import android.content.Context;

public class PathUtil {

    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
