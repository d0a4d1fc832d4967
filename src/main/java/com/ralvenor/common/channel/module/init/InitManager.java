/*
 * Singleton entry point that starts SDK initialisation: init runs an InitModel request and routes
 * its reply to InitHandler, which stores the settings and calls the caller's callback; request
 * failures go straight to that callback with their original code and message.
 */
package com.ralvenor.common.channel.module.init;

import android.content.Context;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.module.init.model.InitModel;

import java.util.HashMap;

/**
 * 初始化管理
 *
 */
public class InitManager {

    public static InitManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the instance until the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final InitManager INSTANCE = new InitManager();
    }

    private InitManager() {
    }

    public void init(Context context, HashMap<String, Object> initParams, final TzCallback<String> callback) {

        HashMap<String, String> paramMaps = new HashMap<>();
        InitModel initModel = new InitModel(paramMaps, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData returnData) {
                InitHandler.handleInitRsp(returnData, callback);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }
        });

        initModel.executeTask();
    }
}
