/*
 * Wraps one HTTP request to an SDK endpoint. The base class sends the given parameters to the URL
 * built here, and the two task hooks pass the outcome on to an optional caller callback.
 */
package com.ralvenor.channel.ralvenor.module.common.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.api.TZApiUrl;
import com.ralvenor.channel.ralvenor.base.model.BaseHttpModel;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class WjxModel extends BaseHttpModel {

    TzCallback<ResponseData> callback;

    public WjxModel(HashMap<String, String> data, TzCallback<ResponseData> callback) {
        // The second base argument is null, so results reach the caller only through the stored
        // callback, which may itself be null.
        super(data, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        if (callback != null) {
            callback.onSuccess(responseData);
        }
    }

    @Override
    public void onTaskFail(String message) {
        if (callback != null) {
            callback.onFail(FAIL,message);
        }
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_WJX;
    }

}
