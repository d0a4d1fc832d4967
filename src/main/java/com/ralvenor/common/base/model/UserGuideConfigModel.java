/*
 * Fetches configuration from the SDK base URL plus TZApiUrl.SDK_CONFIG2. It passes the whole
 * ResponseData, not just its data field, to an optional TzCallback.
 */
package com.ralvenor.common.base.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * 用户攻略配置
 */
public class UserGuideConfigModel extends BaseHttpModel {

    TzCallback<ResponseData> callback;

    public UserGuideConfigModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        // No presenter is passed; results reach the callback through the overrides below.
        super(params, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData data) {
        // With a null callback the result is dropped without error.
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onTaskFail(String msg) {
        if (callback != null) {
            // Failures are reported with code 0 here, whatever their cause.
            callback.onFail(0, msg);
        }
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_CONFIG2;
    }
}
