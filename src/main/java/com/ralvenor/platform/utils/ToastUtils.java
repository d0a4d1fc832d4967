/*
 * Shows toasts through one shared Toast, created on first use from the application context and
 * afterwards only given new text, so a new message replaces the visible one instead of queuing.
 * showToast acts on the calling thread; showSafely posts the same work to the main-thread handler.
 */
package com.ralvenor.platform.utils;

import android.widget.Toast;

import com.ralvenor.platform.application.MyApplication;

public class ToastUtils {

    public static Toast mToast;

    public static void show(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }
    public static void show(int msgId) {
        show(MyApplication.getAppContext().getResources().getString(msgId));
    }

    public static void showToast(String msg, int duration) {
        if(mToast == null) {
            // Duration is fixed here at creation; later calls that pass another duration still
            // reuse the first one.
            mToast = Toast.makeText(MyApplication.getAppContext(),"",duration);
        }
        mToast.setText(msg);
        mToast.show();
    }

    public static void showSafely(int msgId) {
        showSafely(MyApplication.getAppContext().getResources().getString(msgId));
    }
    public static void showSafely(final String msg) {
        ValuesUtils.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if(mToast == null) {
                    mToast = Toast.makeText(MyApplication.getAppContext(),"",Toast.LENGTH_SHORT);
                }
                mToast.setText(msg);
                mToast.show();
            }
        });
    }
}
