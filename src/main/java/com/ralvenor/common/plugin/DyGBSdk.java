/*
 * Bridges calls for the DyGB API to an optional plugin class that is loaded by name through
 * reflection. A single instance is built lazily on the first getInstance call, and its constructor
 * tries to create the plugin and keep it in one field. Each interface method forwards to that
 * field when it is set and otherwise does nothing, with the boolean methods returning false, so
 * callers can run the same code whether or not the plugin is packaged.
 */
package com.ralvenor.common.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvenor.common.api.DyGBApi;
import com.ralvenor.common.utils.LogUtils;

/**
 * @Desc 适配抖音贯通SDK
 */
public class DyGBSdk implements DyGBApi {
    /**
     * Null when the plugin class is absent, cannot be created, or does not implement DyGBApi;
     * every forwarding method checks it before use.
     */
    private DyGBApi dyGBApi;

    public static DyGBSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds INSTANCE, only when getInstance
     * first touches it, and class initialisation runs once per class loader.
     */
    private static class LazyHolder {
        private static final DyGBSdk INSTANCE = new DyGBSdk();
    }

    private DyGBSdk() {
        String className = "com.ralvenor.dyplugin.dygbsdk.DyGBSdk";
        try {
            Class<?> dyGBSdkClass = Class.forName(className);
            // newInstance needs an accessible no-argument constructor; any failure here, including
            // a ClassCastException from the cast, lands in the catch and leaves dyGBApi null.
            this.dyGBApi = (DyGBApi) dyGBSdkClass.newInstance();
        } catch (Exception e) {
            LogUtils.d("无DyGBSdk插件");
        }
    }

    @Override
    public void init(Activity context) {
        if (null != dyGBApi) {
            dyGBApi.init(context);
        }
    }


    @Override
    public boolean registerEvent(Context context, String channelId) {
        if (null != dyGBApi) {
            // A false result means either that the plugin returned false or that no plugin is
            // loaded; the caller cannot tell these apart.
            return dyGBApi.registerEvent(context, channelId);
        }  else {
            return false;
        }

    }

    @Override
    public boolean loginEvent(Context context, String methodName, String uid) {
        if (null != dyGBApi) {
            return dyGBApi.loginEvent(context, methodName, uid);
        } else {
            return false;
        }
    }

    @Override
    public void setPayParams(Context context, String payParams) {
        if (null != dyGBApi) {
            dyGBApi.setPayParams(context, payParams);
        }
    }

    @Override
    public boolean payEvent(Context context) {
        if (null != dyGBApi) {
            return dyGBApi.payEvent(context);
        } else {
            return false;
        }
    }

    @Override
    public void appOnCreate(Context context) {
        if (null != dyGBApi) {
            dyGBApi.appOnCreate(context);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (null != dyGBApi) {
            dyGBApi.onCreate(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (null != dyGBApi) {
            dyGBApi.onNewIntent(activity, intent);
        }
    }

    @Override
    public boolean onRoleRegister(Context context, String roleId, String roleName) {
        if (null != dyGBApi) {
            return dyGBApi.onRoleRegister(context, roleId, roleName);
        } else {
            return false;
        }
    }

    @Override
    public boolean onRoleLogin(Context context, String roleId, String roleName, String level) {
        if (null != dyGBApi) {
            return dyGBApi.onRoleLogin(context, roleId, roleName, level);
        } else {
            return false;
        }
    }

    @Override
    public void showOAuthAlert(Activity context) {
        if (null != dyGBApi) {
            dyGBApi.showOAuthAlert(context);
        }
    }
}
