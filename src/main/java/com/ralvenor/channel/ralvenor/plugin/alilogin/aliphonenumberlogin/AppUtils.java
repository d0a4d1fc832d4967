/*
 * Static helpers convert between dp and px with the display density, read the real screen width
 * and height through the WindowManager, and look up one manifest meta-data value as text. None of
 * them throws. The unit converters return the input truncated when no density can be read. The
 * size readers return 0 when no WindowManager is available, because a new DisplayMetrics starts
 * with zero fields. The meta-data lookup returns an empty string on any failure.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralvenor.common.utils.LogUtils;

public class AppUtils {

    /**
     * dp转px
     *
     * @param context .
     * @param dpValue .
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If the context or its resources cannot supply a density, the value is returned
            // unscaled, as if the density were 1.
            return (int) dpValue;
        }
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param context  .
     * @param pxValue .
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Same rounding as dp2px but dividing: 100px at density 3 gives 33.33 + 0.5, truncated to
        // 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取手机屏幕宽度
     *
     * @param context  .
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            // getRealMetrics reports the full display size, without subtracting system decorations
            // such as the navigation bar, in the current rotation.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.widthPixels;
    }

    /**
     * 获取手机屏幕高度
     *
     * @param context  .
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    /**
     * 获取meta信息
     *
     * @param context .
     * @param name    key值
     */
    public static String getMetaInfo(Context context, String name) {
        String msg;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing metaData bundle throws here and the catch returns an empty string. A
            // present value is turned into text with String.valueOf, so numeric or boolean entries
            // come back as strings.
            msg = appInfo.metaData.get(name) == null ? "" : String.valueOf(appInfo.metaData.get(name));
            LogUtils.noDebug(name + " : " + msg);
        } catch (Exception e) {
            LogUtils.noDebug("GameId meta-data not found: " + e.getMessage());
            msg = "";
        }
        return msg;
    }
}
