package com.ralvenor.channel.ralvenor.utils;

import android.app.Activity;
import android.view.DisplayCutout;

import com.ralvenor.common.utils.SDKUtils;

/**
 * 刘海屏
 */
public class NotchScreenUtil {

    /**
     * @return [0] 左侧刘海宽度，[1] 右侧刘海宽度，单位px，无刘海为0
     */
    public static int[] getNotchInScreenHeight(Activity activity) {
        int[] notch = new int[]{0, 0};
        DisplayCutout cutout = SDKUtils.getDisplayCutout(activity);
        if (cutout != null) {
            notch[0] = cutout.getSafeInsetLeft();
            notch[1] = cutout.getSafeInsetRight();
        }
        return notch;
    }
}
