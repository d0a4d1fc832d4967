/*
 * Picks the channel SDK object from app metadata: the test channel returns a singleton; otherwise
 * a GameSdk class is loaded by module name and cached.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.channel.TestGameSdk;

import java.util.HashMap;
import java.util.Map;

public class ChannelUtils {
    /**
     * Holds one instance per module name, filled lazily by getChannelApi.
     */
    private static final Map<String, ChannelApi> channelMap = new HashMap<>();

    /**
     * 选择渠道SDK<br>
     *
     * @param context Context对象
     * @return ChannelApi对象
     */
    public static ChannelApi getChannelApi(Context context) {
        if (TextUtils.equals(MetadataHelper.getChannelName(context), "tianzongtest")) {
            return TestGameSdk.getInstance();
        }
        final String channelModuleName = MetadataHelper.getChannelModuleName(context);
        ChannelApi channelApi = channelMap.get(channelModuleName);
        if (channelApi != null) {
            return channelApi;
        }
        // A module name of Foo gives com.ralvenor.channel.foo.GameSdk, which needs a no-arg
        // constructor.
        final String clsName = "com.ralvenor.channel." + channelModuleName.toLowerCase() + ".GameSdk";
        try {
            final Class<?> cls = Class.forName(clsName);
            channelApi = (ChannelApi) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failed loads are not cached and null is returned, so the next call tries again.
        if (channelApi != null) {
            channelMap.put(channelModuleName, channelApi);
        }
        return channelApi;
    }
}
