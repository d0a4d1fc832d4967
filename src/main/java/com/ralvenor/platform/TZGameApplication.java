package com.ralvenor.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 工程的Application基类：把Application回调转给聚合SDK
 */
public class TZGameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first so the base context is attached before the platform receives it.
        TZGamePlatform.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each callback calls super before forwarding, so the platform always runs after the
        // framework's own handling.
        TZGamePlatform.getInstance().applicationOnCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TZGamePlatform.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, never on production devices.
        super.onTerminate();
        TZGamePlatform.getInstance().onTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TZGamePlatform.getInstance().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TZGamePlatform.getInstance().onTrimMemory(this, level);
    }
}
