/*
 * Resizes an activity's content view when the visible window height changes, so that a field in
 * the app's WebView can stay above the soft keyboard. A static field keeps one instance per
 * activity. The constructor caches the content child, its starting height and the status-bar
 * height, and it records the raw Y of each touch-down on the WebView. possiblyResizeChildOfContent
 * compares the visible height with the last value seen. On a change, it either restores the cached
 * height when a dialog seems active or computes a new height from the touch point, then requests
 * layout.
 */
package com.ralvenor.platform.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.BaseActivity;

public class AndroidBug5497Workaround2 {
 
    
    private static AndroidBug5497Workaround2 mInstance;
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int contentHeight;
    private Activity activity;
    private int lastTouchY = -1; // 存储最后一次触摸的Y坐标
    private int statusBarHeight; // 缓存状态栏高度

    /**
     * Replaces the instance whenever a different activity asks, so the cached views always belong
     * to the caller; release clears it only when the same activity asks.
     */
    public static AndroidBug5497Workaround2 getInstance(Activity mActivity) {
        if(mInstance == null || mInstance.activity != mActivity) {
            mInstance = new AndroidBug5497Workaround2(mActivity);
        }
        return mInstance;
    }

    public static void release(Activity mActivity) {
        if(mInstance != null && mInstance.activity == mActivity) {
            mInstance = null;
        }
    }
    
    private AndroidBug5497Workaround2(Activity activity){
        // 获取状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // Taken once, here; if the view has not been laid out yet this is 0. This is the height
        // the view is reset to when a dialog is detected or no touch was recorded.
        contentHeight = mChildOfContent.getHeight();
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

        // 为 WebView 设置触摸监听器
        if(activity instanceof BaseActivity && BaseActivity.myWebview != null) {
            BaseActivity.myWebview.setOnTouchListener((v,event) -> {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    lastTouchY = (int) event.getRawY()   ; // 使用绝对Y坐标
                    LogUtils.d("WebView touch recorded at Y: " + lastTouchY);
                }
                // Returning false leaves the event to the WebView, so its own touch handling still
                // runs.
                return false;
            });
        }

    }
    
    public void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Acts only on a change, so repeated layout passes at the same visible height do no work.
        if(usableHeightNow != usableHeightPrevious) {
            // 如果有打开的对话框或输入框，不做处理
            boolean hasDialogs = hasActiveDialogs();
            if(hasDialogs) {
                frameLayoutParams.height = this.contentHeight;
            } else {
                // 不触发对话框弹出时，执行键盘弹出处理
                int heightDifference = mChildOfContent.getRootView().getHeight() - usableHeightNow;
                frameLayoutParams.height = calculateAdjustedHeight(
                    mChildOfContent.getRootView().getHeight(), 
                    heightDifference
                );
                LogUtils.d("Moving up interface, adjusted height: " + frameLayoutParams.height);
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
    
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which shrinks when the keyboard covers part of the
        // window.
        return (r.bottom - r.top);
    }
    
    private boolean hasActiveDialogs() {

        if(activity == null) return false;
        try{

           // Losing window focus counts as an open dialog, as do dim-behind or not-focusable flags
           // on the activity's own window; any exception counts as no dialog.
           if( !activity.hasWindowFocus()) return true;

            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // 检查窗口标志
            if((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0 ||
                    (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                return true;
            }
        }catch (Exception e) {

        }

        return false;
    }

    /**
     * Example: root height 2000 and usable height 1200 give heightDifference 800 and keyboardTop
     * 1200. A touch at 1300 with statusBarHeight 60 lies past 1200 - 20, so offset is 1300 - 1200
     * + 60 + 10 = 170 and the height becomes 1830. A touch at 1000 gives offset 0 and the full
     * 2000. The result never goes below keyboardTop.
     */
    private int calculateAdjustedHeight(int screenHeight, int heightDifference) {
        // 如果没有触摸记录
        if(lastTouchY == -1) return this.contentHeight;

        int webviewRootViewHeight = BaseActivity.myWebview.getRootView().getHeight();

        // 计算键盘顶部位置
        int keyboardTop = screenHeight - heightDifference;
        // 计算输入框底部位置（触摸点位置基本等同于输入框底部）
        int inputFieldBottom = lastTouchY ;

        // 设定一个阈值（20像素），触摸点进入键盘顶部以上该范围内即需要上移
        int THRESHOLD = 20;

        // 如果键盘遮挡了输入框，才需要上移
        int offset = inputFieldBottom > keyboardTop - THRESHOLD ? inputFieldBottom - keyboardTop + statusBarHeight+10 : 0;

        // 偏移量不小于0
        offset = Math.max(0, offset);

        // 计算最终高度
        int adjustedHeight = screenHeight - offset;

        // 确保调整后的高度不小于键盘顶部位置
        adjustedHeight = Math.max(adjustedHeight, keyboardTop);

        LogUtils.d("screenHeight: " + webviewRootViewHeight+", usableHeightSansKeyboard: " + screenHeight+", heightDifference: " + heightDifference+", keyboardTop: " + keyboardTop +
                ", inputFieldBottom: " + inputFieldBottom +", statusBarHeight: " + statusBarHeight +", offset: " + offset +", adjustedHeight: " + adjustedHeight);

        return adjustedHeight;
    }

}
