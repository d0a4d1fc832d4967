/*
 * Shows and removes a small floating ball window over an activity, keeping the view, window
 * manager and layout params in static fields behind one shared instance. showRoundView posts
 * createSmallWindow 500 ms later, which places the ball on the left or right edge, adds it on the
 * main thread and sets winStatus to WIN_SMALL. hideRoundView takes the ball off the window but
 * keeps the view and its position for the next show. closeRoundView also drops the hide strip,
 * window manager, params and stored activity.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.channel.ralvenor.utils.NotchScreenUtil;
import com.ralvenor.common.utils.SDKUtils;

public class RoundView {

    /**
     * Kept by hideRoundView so the next createSmallWindow re-adds the same view; only
     * removeSmallWindow sets it to null.
     */
    private static RoundWindowSmallView smallWindow;
    /**
     * Built with the first small window and reused while non-null, so the ball keeps its place;
     * closeRoundView clears it.
     */
    private static WindowManager.LayoutParams mLayoutParams;
    private static WindowManager mWindowManager;
    private int mHeight;

    private int mWidth;
    public static int winStatus;
    /**
     * The delayed creation reads this again, so a hide within the 500 ms cancels the show.
     */
    private static boolean isShow = false;
    //是否有消息提醒
    public static boolean isMsg = false;

    public static final int WIN_NONE = 0;
    public static final int WIN_SMALL = 1;
    public static final int WIN_BIG = 2;
    public static final int WIN_HIDE = 3;
    //是否靠左边放置
    public static boolean isNearLeft = true;
    /**
     * Side and height choices for the first placement; -1 for both keeps the default placement.
     */
    private int location = -1;
    private int height = -1;
    private Activity activity;

    private static class LazyHolder {
        private static final RoundView INSTANCE = new RoundView();
    }

    public static RoundView getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void showRoundView(Activity context) {
        // Only the first activity is stored; later activities are ignored until closeRoundView
        // clears it.
        if (activity == null) {
            activity = context;
        }
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // Runs before the feature check, so the size is current even when nothing is shown.
        getWidthAndHeight(context);
        if (!Global.getInstance().isXfqOpen()) {
            return;
        }
        if (!isShow) {
            isShow = true;
            showSmallwin(context);
        }
    }

    public void hideRoundView() {
        LogUtils.i("隐藏悬浮球");
        if (smallWindow == null) {
            isShow = false;
            return;
        }
        // The ball's menu is closed even if the ball is already off screen.
        smallWindow.getFloatMenuView().dismiss();
        if (isShow) {
            isShow = false;
            if (smallWindow.getParent() != null) {
                try {
                    mWindowManager.removeView(smallWindow);
                } catch (Exception e) {
                    LogUtils.e("hideRoundView error: " + e.getMessage());
                }
            }
        }
    }

    public void closeRoundView() {
        LogUtils.i("销毁悬浮窗");
        isShow = false;
        isMsg = false;
        removeSmallWindow(activity);
        winStatus = WIN_NONE;
        activity = null;
        mWindowManager = null;
        mLayoutParams = null;
    }

    private void showSmallwin(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShow) createSmallWindow(context);
            }
        }, 500);

    }

    /**
     * 创建显示小悬浮球
     */
    public void createSmallWindow(final Context context) {

        LogUtils.e("RoundView createSmallWindow is called. " + Thread.currentThread());
        getWidthAndHeight(context);
        // A view and params are built only when no ball exists; a ball kept by hideRoundView
        // reuses its params and position.
        if (smallWindow == null) {
            smallWindow = new RoundWindowSmallView(context);
            if (mLayoutParams == null) {
                mLayoutParams = new WindowManager.LayoutParams();
                mLayoutParams.format = PixelFormat.RGBA_8888;
                mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Not focusable and not touch-modal, so the game keeps key focus and touches
                    // outside the ball pass through; Android P and later also lay the window out
                    // in screen space.
                    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                } else {
                    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                }

                if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                    if (isNearLeft) {
                        mLayoutParams.x = 0;
                    } else {
                        mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                    }
                    // Landscape starts two thirds down, portrait a quarter down: a 1080-pixel-tall
                    // landscape screen gives 1080/3*2 = 720.
                    mLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3 * 2;
                } else {

                    if (isNearLeft) {
                        mLayoutParams.x = 0;
                    } else {
                        mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                    }
                    mLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 4;
                }

                // A positive first value moves the ball right and a positive second value moves it
                // left; the second check runs last and wins.
                int[] hasNotch = NotchScreenUtil.getNotchInScreenHeight(activity);
                if (hasNotch[0] > 0) {
                    mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                    isNearLeft = false;
                }
                if (hasNotch[1] > 0) {
                    mLayoutParams.x = 0;
                    isNearLeft = true;
                }

                // location 0 forces the left side and -1 the right, which is reached only when
                // height is above -1. A height of 0 to 9 sets y in tenths: 2340 pixels and height
                // 3 give 2340/10*3 = 702.
                if (location > -1 || height > -1) {
                    if (location == 0) {
                        mLayoutParams.x = 0;
                        isNearLeft = true;
                    } else if (location == -1) {
                        mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                        isNearLeft = false;
                    }
                    if (height > -1 && height < 10) {
                        mLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 10 * height;
                    }
                }

                mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

        }
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

        // On the right, the ball's unconstrained measured width replaces the 50 dp estimate, so it
        // sits flush with the edge; both orientations use the same formula.
        if (!isNearLeft) {
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            smallWindow.measure(widthSpec, heightSpec);

            if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                mLayoutParams.x = mWidth - smallWindow.getMeasuredWidth();
            } else {
                mLayoutParams.x = mWidth - smallWindow.getMeasuredWidth();
            }
        }
        smallWindow.setParams(mLayoutParams);

        // The add is posted to the main looper and checks the window manager again, so a
        // closeRoundView in between skips it.
        if (smallWindow.getParent() == null) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mWindowManager != null)
                        mWindowManager.addView(smallWindow, mLayoutParams);
                }
            });

        }

        winStatus = WIN_SMALL;
        smallWindow.timehide();
    }


    /**
     * 将小悬浮球从屏幕上移除。
     */
    public void removeSmallWindow(Context context) {
        // The hide strip is removed before the ball and removal errors are ignored; smallWindow is
        // cleared whether or not a context was passed.
        if (smallWindow != null) {
            smallWindow.stopDelayed();
            if (context != null) {
                if (mWindowManager != null) {
                    try {
                        HideFloatView hideFloatView = smallWindow.getHideFloatView();
                        if (hideFloatView != null) {
                            mWindowManager.removeView(hideFloatView);
                            hideFloatView.setNull();
                        }
                        mWindowManager.removeView(smallWindow);
                    } catch (Exception e) {
                    }
                }
                smallWindow = null;
            } else {
                smallWindow = null;
            }

        }
    }

    /**
     * 获取屏幕宽高
     */
    public void getWidthAndHeight(Context context) {
        // Both values start from display metrics; on Android M and later, with a window manager,
        // the width becomes the full display width including system bar areas, while the height
        // stays from the metrics.
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mHeight = context.getResources().getDisplayMetrics().heightPixels;

        Point point = new Point();
        if (mWindowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mWindowManager.getDefaultDisplay().getRealSize(point);
                mWidth = point.x;
            }
        }
    }

}
