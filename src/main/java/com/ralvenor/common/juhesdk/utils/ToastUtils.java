/*
 * Shows a short centered toast with a custom layout holding the message and a success or error
 * icon. Calls from a background thread are re-posted to the main looper. On the main thread the
 * previous toast is cancelled, and a new one is built from resources that LayoutUtil looks up by
 * name. Its show is then posted to the main handler.
 */
package com.ralvenor.common.juhesdk.utils;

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

public class ToastUtils {
    /**
     * The toast built by the most recent call; it is cancelled and replaced on each call, so
     * messages do not queue up.
     */
    private static Toast mToast = null;



    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    public static void showToast(Context context, String text,boolean isError) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this method on the main thread with the same arguments.
            sHandler.post(() -> showToast(context, text, isError));
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

        View layout = LayoutInflater.from(context).inflate(LayoutUtil.getIdByName("tzjh_toast_bg","layout", context), null,false);


        TextView tx_tv = layout.findViewById(LayoutUtil.getIdByName("tx_tv", "id",context));
        ImageView tx_img = layout.findViewById(LayoutUtil.getIdByName("tx_img", "id",context));



        if(isError){

            tx_img.setImageDrawable(context.getResources().getDrawable(LayoutUtil.getIdByName("tzjh_error_icon", "drawable",context )));

        }else {

            tx_img.setImageDrawable(context.getResources().getDrawable(LayoutUtil.getIdByName("tzjh_right_icon", "drawable",context )));

        }
        tx_tv.setText(text);

        mToast.setView(layout);

        mToast.setGravity(Gravity.CENTER, 0, 0);

        // show is posted rather than called directly, so it runs after the current main-thread
        // message finishes.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                mToast.show();
            }
        });
    }


}
