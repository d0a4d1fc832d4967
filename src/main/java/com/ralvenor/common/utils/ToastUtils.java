/*
 * Shows a centered custom toast with a success or error icon and the message text. Calls from a
 * background thread are re-posted to the main looper first. The most recent toast is kept in a
 * static field and cancelled when the next one is shown, so toasts replace each other instead of
 * queueing.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Shared by every call; whatever posted show runnables run later, they read the toast stored
     * here at that time.
     */
    private static Toast mToast;
    private final static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 自定义toast
     */
    public static void showToast(Context context, String tips, boolean isError) {
        // Toast and view inflation must run on the main thread, so off-thread calls rerun the
        // whole method there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(() -> showToast(context, tips, isError));
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
        // Layout, view ids and drawables are resolved by name at runtime, so these resource names
        // must exist in the host app.
        int layoutId = LayoutUtil.getIdByName("tzcomm_toast_bg", "layout", context);
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        TextView tv_tips = (TextView) layout.findViewById(LayoutUtil.getIdByName("tx_tv", "id", context));
        ImageView imageView = (ImageView) layout.findViewById(LayoutUtil.getIdByName("tx_img", "id", context));
        if (isError) {
            int errorId = LayoutUtil.getIdByName("tzcomm_error_icon", "drawable", context);
            imageView.setImageDrawable(context.getResources().getDrawable(errorId));
        } else {
            int rightId = LayoutUtil.getIdByName("tzcomm_right_icon", "drawable", context);
            imageView.setImageDrawable(context.getResources().getDrawable(rightId));
        }
        tv_tips.setText(tips);
        mToast.setView(layout);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // show runs on a later turn of the main loop, and it reads mToast at that time. If two
        // calls happen in the same turn, both runnables show the second toast.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                mToast.show();
            }
        });

    }
}
