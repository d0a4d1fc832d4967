/*
 * Wraps an optional TapTap plugin, loaded once by class name in the lazily created singleton, and
 * forwards init, account lookup, login and logout to it. When loading fails, every call is a no-op
 * and getTapAccount returns an empty string.
 */
package com.ralvenor.common.plugin;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.common.api.TapTapApi;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.LogUtils;

/**
 * @Desc 适配TapTap插件
 */
public class TapTapSdk implements TapTapApi {

    private TapTapApi tapTapApi;

    public static TapTapSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final TapTapSdk INSTANCE = new TapTapSdk();
    }

    private TapTapSdk() {
        String className = "com.ralvenor.tapplugin.taptapsdk.TapTapSdkImpl";
        try {
            Class<?> cls = Class.forName(className);
            // Any reflection or cast failure is caught and only logged, leaving tapTapApi null.
            tapTapApi = (TapTapApi) cls.newInstance();
        } catch (Exception e) {
            LogUtils.d("无TapTap插件");
        }
    }

    @Override
    public void init(Context context) {
        if (null != tapTapApi) {
            tapTapApi.init(context);
        }
    }

    @Override
    public String getTapAccount() {
        if (null != tapTapApi) {
            return tapTapApi.getTapAccount();
        } else {
            return "";
        }
    }

    @Override
    public void login(final Activity activity, final TzCallback<String> callback) {
        if (null != tapTapApi) {
            // Without the plugin the callback is never invoked, so callers should not wait on it.
            tapTapApi.login(activity, callback);
        }
    }

    @Override
    public void logout() {
        if (null != tapTapApi) {
            tapTapApi.logout();
        }
    }
}
