/*
 * Picks an advertising plugin at runtime from the ad channel name in the app's metadata and
 * forwards analytics and lifecycle calls to it. The singleton's constructor builds the plugin
 * class name from the channel, creates it by reflection and stores it. Each method then forwards
 * to that instance only if it exists, so with no channel or a failed load every call is silently
 * dropped.
 */
package com.ralvenor.common.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.api.AdApi;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.platform.TZGamePlatform;

import org.json.JSONObject;

public class TzAdSdk implements AdApi {
    private AdApi adApi;
    public static TzAdSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        /**
         * Created on the first getInstance call, and the constructor reads TZGamePlatform's app
         * context at that moment, so the channel lookup uses whatever context the platform holds
         * then.
         */
        private static TzAdSdk INSTANCE = new TzAdSdk();
    }

    private TzAdSdk() {
        String channelName = MetadataHelper.getAdChannelName(TZGamePlatform.getInstance().getAppContext());
        if (TextUtils.isEmpty(channelName)) {
            adApi = null;
        } else {
            // For example, channel name "abc" yields com.ralvenor.adplugin.abc.AdSdk; the name is
            // inserted as given, so it has to match the plugin's package segment exactly.
            String className = "com.ralvenor.adplugin." + channelName + ".AdSdk";
            try {
                Class<?> adSdkClass = Class.forName(className);
                adApi = (AdApi) adSdkClass.newInstance();
            } catch (Exception e) {
                // On failure adApi keeps its default null, which turns every forwarding method
                // into a no-op.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init(Activity activity) {
        if (null != adApi) {
            adApi.init(activity);
        }
    }

    @Override
    public void registerEvent(Context context) {
        if (null != adApi) {
            adApi.registerEvent(context);
        }
    }

    @Override
    public void loginEvent(Context context) {
        if (null != adApi) {
            adApi.loginEvent(context);
        }
    }

    @Override
    public void payEvent(Context context, String orderId) {
        if (null != adApi) {
            adApi.payEvent(context, orderId);
        }
    }

    @Override
    public void setUserUniqueID(String uid) {
        if (null != adApi) {
            adApi.setUserUniqueID(uid);
        }
    }

    @Override
    public void appOnCreate(Context context) {
        if (null != adApi) {
            adApi.appOnCreate(context);
        }
    }

    @Override
    public void onLauncherResume(Activity activity) {
        if (null != adApi){
            adApi.onLauncherResume(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (null != adApi) {
            adApi.onCreate(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != adApi) {
            adApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != adApi) {
            adApi.onPause(activity);
        }
    }

    @Override
    public void onCustomEvent(Context context, String eventName, JSONObject jsonObject, String adChannelName) {
        if (null != adApi) {
            adApi.onCustomEvent(context, eventName, jsonObject, adChannelName);
        }
    }
}
