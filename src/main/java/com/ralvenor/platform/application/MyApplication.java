/*
 * Keeps process-wide static references to the application and its context, filled in onCreate,
 * plus a main-thread Handler created when the class loads. Other code reads them through the
 * static getters, so the application and context getters return null until onCreate has run.
 */
package com.ralvenor.platform.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvenor.platform.TZGameApplication;

public class MyApplication extends TZGameApplication {
    private static Application application;
    private static Context appContext;
    /**
     * Returned by getCurContext; AlertDialog.show casts it to Activity, so it must hold an
     * Activity or null when a dialog is shown.
     */
    public static Context curContext;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public MyApplication() {
    }

    public MyApplication(int i) {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        appContext = getApplicationContext();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getCurContext() {
        return curContext;
    }

    public static Handler getMainHandler() {
        return mHandler;
    }
}
