package com.ralvenor.channel.ralvenor.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏
 */
public class NotchScreenUtil {

    /**
     * @return [0] 左侧刘海宽度，[1] 右侧刘海宽度，单位px，无刘海为0
     */
    public static int[] getNotchInScreenHeight(Activity activity) {
        int[] notch = new int[]{0, 0};
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return notch;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return notch;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout != null) {
            notch[0] = cutout.getSafeInsetLeft();
            notch[1] = cutout.getSafeInsetRight();
        }
        return notch;
    }
}
