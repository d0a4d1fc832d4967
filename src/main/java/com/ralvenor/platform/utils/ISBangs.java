package com.ralvenor.platform.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;

import com.ralvenor.common.utils.SDKUtils;

/**
 * 刘海屏高度
 */
public class ISBangs {

    public interface IBangInterface {
        void changeHeight(int height);
    }

    /**
     * 窗口挂载后读取刘海(DisplayCutout)顶部高度，单位px，无刘海为0
     */
    public static void nochHeight(final Activity activity, final IBangInterface bangInterface) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            bangInterface.changeHeight(0);
            return;
        }
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout cutout = SDKUtils.getDisplayCutout(activity);
                bangInterface.changeHeight(cutout != null ? cutout.getSafeInsetTop() : 0);
            }
        });
    }
}
