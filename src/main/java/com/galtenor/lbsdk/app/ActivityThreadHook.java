/*
 * Gives reflective access to the hidden android.app.ActivityThread and its nested AppBindData,
 * binding the annotated static references when each class initialises. getActivityThread resolves
 * the process's ActivityThread once and keeps it in the volatile cachedActivityThread. If the
 * direct lookup yields null, createActivityThread repeats it on the main looper, and the posted
 * task and the waiting caller meet on a local lock.
 */
package com.galtenor.lbsdk.app;

import android.os.Handler;
import android.os.Looper;

import com.galtenor.lbsdk.reflect.FieldName;
import com.galtenor.lbsdk.reflect.FieldRef;
import com.galtenor.lbsdk.reflect.MethodSignature;
import com.galtenor.lbsdk.reflect.Reflector;
import com.galtenor.lbsdk.reflect.StaticMethodRef;

import java.util.List;

public class ActivityThreadHook {
    /**
     * Runs before later static initialisers, and the annotated fields below have no initialiser of
     * their own, so whatever this call assigns to them stays in place.
     */
    public static Class activityThreadClass = Reflector.bindFields(ActivityThreadHook.class, "android.app.ActivityThread");

    @MethodSignature(name = "currentActivityThread", parameterTypes = {
    })
    private static StaticMethodRef<Object> activityThread;
    private static volatile Object cachedActivityThread = null;

    @FieldName(value = "mBoundApplication")
    public static FieldRef<Object> boundApplication;

    /**
     * Synchronized, so concurrent first calls resolve only once; a null result is not kept as a
     * success, and the next call tries again.
     */
    public static synchronized Object getActivityThread() {
        if (cachedActivityThread == null) {
            cachedActivityThread = activityThread.invoke(null);
            if (cachedActivityThread == null) {
                cachedActivityThread = createActivityThread();
            }
        }

        return cachedActivityThread;
    }

    // Resolves the ActivityThread on the main looper; callers on other threads wait up to 300 ms for the result.
    private static Object createActivityThread() {
        Handler mainLooper = new Handler(Looper.getMainLooper());
        final Object lock = new Object();
        mainLooper.post(new Runnable() {
            @Override public void run() {
                try {
                    cachedActivityThread = activityThread.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }
        });
        // On the main thread the posted task cannot run until this method returns, so waiting
        // would only stall; the caller gets null and the task fills the cache later.
        if (cachedActivityThread == null && Looper.getMainLooper()
                != Looper.myLooper()) {
            synchronized (lock) {
                try {
                    // Rechecked under the lock, so a task that already stored a value causes no
                    // wait; a task that finished with null still leaves the caller waiting the
                    // full 300 ms.
                    if (cachedActivityThread == null) lock.wait(300);
                } catch (InterruptedException e) {
                }
            }
        }

        return cachedActivityThread;
    }

    public static class AppBindData {
        public static Class appBindDataClass = Reflector.bindFields(AppBindData.class, "android.app.ActivityThread$AppBindData");

        @FieldName(value = "providers")
        public static FieldRef<List> providers;
    }
}
