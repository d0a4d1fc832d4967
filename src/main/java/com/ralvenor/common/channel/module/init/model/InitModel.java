/*
 * Sends the SDK initialization request to the config path on the base URL from SDKUtils and hands
 * the outcome to the caller's callback.
 */
package com.ralvenor.common.channel.module.init.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.config.TestApiUrl;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * 初始化
 *
 */
public class InitModel extends BaseHttpModel {
    TzCallback<ResponseData> callback;

    public InitModel(HashMap<String, String> reqParams, TzCallback<ResponseData> callback) {
        super(reqParams, null);

        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        // The base URL is read from the platform's application context each time, with the init
        // path appended.
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TestApiUrl.SDK_INIT;
    }

    @Override
    public void onTaskSuccess(ResponseData result) {
        callback.onSuccess(result);
    }

    @Override
    public void onTaskFail(String errorMsg) {
        // Failures carry no code of their own, so the callback always gets 0 with the message.
        callback.onFail(0, errorMsg);
    }
}
