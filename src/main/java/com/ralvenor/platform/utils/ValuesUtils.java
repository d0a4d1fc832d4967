/*
 * Resolves string and color resources through the application context and posts, delays or cancels
 * Runnables on the handler returned by MyApplication.getMainHandler.
 */
package com.ralvenor.platform.utils;

import android.os.Handler;

import com.ralvenor.platform.application.MyApplication;

public class ValuesUtils {

    public static String getString(int resId) {
        return MyApplication.getAppContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return MyApplication.getAppContext().getResources().getColor(resId);
    }


    public static Handler getMainThreadHandler() {
        return MyApplication.getMainHandler();
    }

    public static void postTaskDelay(Runnable task,int delay) {
        // delay is in milliseconds and is measured from the moment of posting.
        getMainThreadHandler().postDelayed(task,delay);
    }

    public static void postTask(Runnable task) {
        getMainThreadHandler().post(task);
    }

    public static void removeTask(Runnable task) {
        // Matches by Runnable identity, so only pending posts of this same instance are cancelled;
        // one already running is not stopped.
        getMainThreadHandler().removeCallbacks(task);
    }
}
