/*
 * Holds the shared state and helpers for a draggable floating icon attached to an Activity's
 * window. Call getScreenSize before initFloat, because initFloat uses the screen size for its
 * default position. initFloat then builds the window layout parameters and restores the last saved
 * position from the activity's preferences. Subclass touch handling fills the coordinate fields,
 * and updateViewPosition moves the view and saves its position. isTouchClick tells a tap from a
 * drag, and isQuickClick throttles repeated taps.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.lang.reflect.Field;

public class BaseFloatView {
    /**
     * Static, so every instance shares one WindowManager; getWindowManager fills it lazily, and
     * updateViewPosition does nothing until it is set.
     */
    protected static WindowManager wManager;

    protected Context mContext;
    protected WindowManager.LayoutParams wmParams;

    protected SharedPreferences locationPreferences;
    protected ImageView FloatView;

    /**
     * Current finger X on the screen, set by touch handling and read by updateViewPosition and
     * isRightFloat.
     */
    protected float xInScreen;
    // 手指落下时相对于屏幕的X坐标
    protected float xDownInScreen;
    // 手指落下时相对于屏幕的Y坐标
    protected float yDownInScreen;
    // 手指在View中的X坐标
    protected float xInView;
    // 手指在View中的Y坐标
    protected float yInView;
    protected float yInScreen;

    /**
     * These stay 0 until getScreenSize runs; if initFloat runs first, the default position becomes
     * (0, 0).
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected int statusBarHeight;
    /**
     * Time of the last isQuickClick call, which starts at 0 so the first call is never quick.
     */
    private long clickTime;

    protected void initFloat() {
        wmParams = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_TOAST,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        // This replaces the TYPE_TOAST given to the constructor; an attached dialog window needs
        // the activity window's token, set on the next line.
        wmParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // mContext must be an Activity or this cast throws, and the token is null until the decor
        // view is attached.
        wmParams.token = ((Activity) mContext).getWindow().getDecorView().getWindowToken();
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        locationPreferences = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE);

        // With no saved position the icon starts at the right edge and half the height; on a
        // 1080x1920 screen that is (1080, 960).
        xInScreen = locationPreferences.getFloat("x", screenWidth);
        yInScreen = locationPreferences.getFloat("y", (screenHeight / 2));

        wmParams.x = (int) xInScreen;
        wmParams.y = (int) yInScreen;
    }

    protected void initFloatView() {
        FloatView = new ImageView(mContext);
        int resId = LayoutUtil.getIdByName("tzsdk_hemei_img_float", "drawable", mContext);

        FloatView.setImageResource(resId);
    }

    // 更新浮动窗口位置参数
    protected void updateViewPosition() {
        if (wManager == null || FloatView == null || wmParams == null) return;
        // Subtracting the finger's offset inside the view keeps the grabbed point under the
        // finger.
        wmParams.x = (int) (xInScreen - xInView);
        wmParams.y = (int) (yInScreen - yInView);
        wManager.updateViewLayout(FloatView, wmParams);
        SharedPreferences.Editor editor = locationPreferences.edit();

        // On the right half the raw x is saved, otherwise 0; with a width of 1080, finger x 700
        // saves 700 and finger x 400 saves 0.
        if (isRightFloat()) {
            editor.putFloat("x", (int) xInScreen);
        } else {
            editor.putFloat("x", 0);
        }

        editor.putFloat("y", (int) yInScreen);
        editor.commit();

    }

    protected boolean isRightFloat() {
        // This uses integer division, so a width of 1081 gives a threshold of 540.
        if (xInScreen > (screenWidth / 2)) {
            return true;
        } else {
            return false;
        }
    }

    protected void getScreenSize() {
        screenWidth = getWindowManager(mContext).getDefaultDisplay().getWidth(); // 获取显示屏宽度
        screenHeight = getWindowManager(mContext).getDefaultDisplay().getHeight(); // 获取屏幕高度
    }

    protected static WindowManager getWindowManager(Context mContext){
        if (wManager == null) {
            wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return wManager;
    }


    // 通过反射获取系统状态栏高度
    protected int getStatusBarHeight() {
        // A value of 0 means not resolved yet or the lookup failed, so a failure is retried on
        // each call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = field.getInt(o);
                statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    protected boolean isTouchClick(View v) {
        // It counts as a tap if the finger moved under 15 px on both axes; down at (100,200) and
        // now at (110,212) is a tap.
        return (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 15)
                && (Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 15);
    }

    public boolean isQuickClick() {
        long time = System.currentTimeMillis();
        // clickTime is updated in both branches, so a steady stream of calls under 500 ms apart
        // stays quick.
        if (time - this.clickTime > 500L) {
            this.clickTime = time;
            return false;
        }

        LogUtils.w("玩家快速点击了，或者CP调用接口太过频繁");
        this.clickTime = time;
        return true;
    }
}
