package com.ralvenor.platform.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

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
    public static void nochHeight(Activity activity, final IBangInterface bangInterface) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            bangInterface.changeHeight(0);
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        height = cutout.getSafeInsetTop();
                    }
                }
                bangInterface.changeHeight(height);
            }
        });
    }
}
