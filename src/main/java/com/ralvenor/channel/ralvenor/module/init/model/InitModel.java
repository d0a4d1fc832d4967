/*
 * Describes the SDK init HTTP request for BaseHttpModel: the URL is the SDK base URL from the app
 * context plus the SDK_INIT path, and the base class's success and failure hooks are forwarded to
 * the caller's callback.
 */
package com.ralvenor.channel.ralvenor.module.init.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.api.TZApiUrl;
import com.ralvenor.channel.ralvenor.base.model.BaseHttpModel;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class InitModel extends BaseHttpModel {

    TzCallback<ResponseData> callback;

    public InitModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params,null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_INIT;
    }

    @Override
    public void onTaskSuccess(ResponseData response) {
        callback.onSuccess(response);
    }

    @Override
    public void onTaskFail(String message) {
        // Every failure is reported with the inherited FAIL code, with the message passed through
        // unchanged.
        callback.onFail(FAIL,message);
    }
}
