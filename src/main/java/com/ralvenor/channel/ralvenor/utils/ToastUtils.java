/*
 * Shows a short, centered toast built from a custom layout, with an error icon or a success icon
 * depending on isError. A call from a background thread is re-posted to the main looper, so all
 * view work runs on the main thread. One static toast is shared across calls, and each call
 * cancels the previous one before building its replacement.
 */
package com.ralvenor.channel.ralvenor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenor.common.utils.LayoutUtil;

/**
 * Toast工具类
 */
public class ToastUtils {
    /**
     * Holds the most recent toast so that the next call can cancel it. It is only touched on the
     * main thread.
     */
    private static Toast mToast;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String s, boolean isError) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(() -> showToast(context, s, isError));
            return;
        }
        // Cancelling first means rapid calls replace the visible toast instead of queuing behind
        // it.
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutUtil.getIdByName("tzsdk_toast_bg","layout", context), null);
        TextView tv = view.findViewById(LayoutUtil.getIdByName("tx_tv","id", context));
        ImageView img = view.findViewById(LayoutUtil.getIdByName("tx_img","id", context));
        if (isError){
            img.setImageDrawable(context.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_error_icon","drawable", context)));
        }else {
            img.setImageDrawable(context.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_right_icon","drawable", context)));
        }
        tv.setText(s);
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER,0,0);
        // show is posted instead of called directly, so it runs on a later pass of the main
        // looper, after this setup has finished.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                mToast.show();
            }
        });
    }
}
