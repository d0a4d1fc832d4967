/*
 * Singleton cache of the app id, channel id, channel name and online flag. init copies them from a
 * parameter map and keeps a weak reference to the Context. Each getter first uses the cached
 * value; if that is empty, it reads the value through the Context from SDKDataConfig or
 * MetadataHelper and caches the result. Getters return "" rather than null, so init must supply a
 * "context" entry for the fallbacks to work.
 */
package com.ralvenor.common.juhesdk;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.utils.MetadataHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @describe 全局参数缓存类
 */
public class GlobalParamCache {

    /**
     * Once the Context is collected, the fallbacks stop and the getters return only what is
     * already cached, or "".
     */
    private WeakReference<Context> contextRef;//会随着APP的退出与释放而释放内存

    private String appId;
    private String onlineStr;
    private String channelId;
    private String channelName;

    public static GlobalParamCache getInstance(){
        return LazyHolder.INSTANCE;
    }

    private GlobalParamCache(){

    }

    /**
     * Values are cast to String, so a non-String entry throws ClassCastException and a missing key
     * sets its field to null. A map without a "context" entry keeps the earlier reference.
     */
    public void init(HashMap<String,Object> params){
        appId = (String) params.get("tzAppId");
        channelId = (String) params.get("tzChannelId");
        channelName = (String) params.get("tzChannelName");
        onlineStr = (String) params.get("tzOnline");
        Object obj = params.get("context");
        if(obj instanceof Context){
            contextRef = new WeakReference<>((Context)obj);
        }
    }

    public String getAppId(){
        if(TextUtils.isEmpty(appId)){
            if(contextRef!=null){
                Context context = contextRef.get();
                if(context!=null){
                    appId = SDKDataConfig.getTzAppid(context);
                }
            }
        }

        // The looked-up value is stored, so later calls skip the lookup until the value is empty
        // again.
        return appId==null?"":appId;
    }

    public String getChannelId(){
        if(TextUtils.isEmpty(channelId)){
            if(contextRef!=null){
                Context context = contextRef.get();
                if(context!=null){
                    channelId = SDKDataConfig.getTzChannelid(context);
                }
            }
        }

        return channelId==null?"":channelId;
    }

    public String getChannelName(){
        if(TextUtils.isEmpty(channelName)){
            if(contextRef!=null){
                Context context = contextRef.get();
                if(context!=null){
                    channelName = MetadataHelper.getChannelName(context);
                }
            }
        }

        return channelName==null?"":channelName;
    }

    public boolean isOnline(){
        if(TextUtils.isEmpty(onlineStr)){
            if(contextRef!=null){
                Context context = contextRef.get();
                if(context!=null){
                    onlineStr = SDKDataConfig.getTzOnline(context);
                }
            }
        }

        // Only an exact "1" counts as online; "true" or "0" give false.
        return !TextUtils.isEmpty(onlineStr)&&onlineStr.equals("1");
    }

    /**
     * The holder is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance once.
     */
    private static class LazyHolder {
        private static final GlobalParamCache INSTANCE = new GlobalParamCache();
    }
}
