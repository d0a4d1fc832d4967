/*
 * Starts an Android service, using startForegroundService with a "startForground" extra on Android
 * O and later when the app targets O and no interceptor objects, and plain startService otherwise.
 * If the start throws, it retries once a second: by sleeping on a background thread, or by posting
 * to a Handler on the main looper.
 */
package com.galtenor.lbsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.galtenor.lbsdk.log.LogUtil;

public class ServiceStarter {
    private StartInterceptor startInterceptor;

    public ServiceStarter() {
        this(null);
    }

    public ServiceStarter(StartInterceptor startInterceptor) {
        this.startInterceptor = startInterceptor;
    }

    private static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            LogUtil.error("ServiceStarter", "", e);
        }
    }

    public static boolean isAssetsOnlyBuild() {
        // True when the package's string form contains "assetsonly"; such builds always use plain
        // startService.
        return ServiceStarter.class.getPackage().toString().contains("assetsonly");
    }

    /**
     * Without an interceptor, a foreground start is never blocked.
     */
    private boolean shouldInterceptStart(Context context) {
        return startInterceptor != null ? startInterceptor.intercept(context) : false;
    }

    // Retries the start on the current looper every second, up to five more times.
    private class RetryTask implements Runnable {
        Context context;
        Intent intent;

        /**
         * Starts at zero; the first delayed run is posted by startWithHandler, so the task runs at
         * most six times in all.
         */
        int retryCount;

        private Handler mHandler;

        public RetryTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public void scheduleRetry() {
            if (mHandler == null) {
                // Created once, bound to the calling thread's looper, and reused for every
                // re-post.
                mHandler = new Handler();
            }

            mHandler.postDelayed(this, 1000);
        }

        @Override
        public void run() {
            if (!tryStart(context, intent)) {
                if (retryCount++ < 5) {
                    scheduleRetry();
                }
            }
        }
    }

    private void startWithHandler(Context context, Intent intent) {
        RetryTask task = new RetryTask(context, intent);
        task.scheduleRetry();
    }

    private boolean tryStart(Context context, Intent intent) {
        boolean started;
        try {
            started = doStart(context, intent);
        } catch (Exception e) {
            LogUtil.error("ServiceStarter", null, e);
            started = false;
        }
        return started;
    }

    /**
     * Every branch returns true, so a false result can only come from tryStart catching an
     * exception.
     */
    private boolean doStart(Context context, Intent intent) {
        boolean result;
        if (isAssetsOnlyBuild()) {
            intent.removeExtra("startForground");
            context.startService(intent);
            result = true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O
                || shouldInterceptStart(context)) {
            intent.removeExtra("startForground");
            context.startService(intent);
            result = true;
        } else {
            try {
                LogUtil.debug("ServiceStarter", "startForegroundService: ");
                intent.putExtra("startForground", true);
                context.startForegroundService(intent);
                result = true;
            } catch (Exception e) {
                LogUtil.debug("ServiceStarter", "startForegroundService err");
                LogUtil.error("ServiceStarter", null, e);
                intent.removeExtra("startForground");
                context.startService(intent);
                result = true;
            }
        }
        return result;
    }

    public void start(Context context, Intent intent) {
        boolean started = tryStart(context, intent);
        if (!started) {
            // Off the main thread it blocks for up to five one-second retries; on the main thread
            // it must not sleep, so it schedules retries instead.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                int i = 0;
                while (i++ < 5 && !started) {
                    sleep(1000);
                    started = tryStart(context, intent);
                }
            } else {
                startWithHandler(context, intent);
            }
        }
    }
}
