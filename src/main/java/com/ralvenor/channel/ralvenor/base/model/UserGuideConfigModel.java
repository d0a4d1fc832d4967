/*
 * Posts params to the SDK base URL plus a config path. It reports the result to a TzCallback
 * instead of a presenter. The constructor passes a null presenter, and both result hooks are
 * overridden, so every outcome reaches the callback on the main thread. A null callback silently
 * drops the result.
 */
package com.ralvenor.channel.ralvenor.base.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.api.TZApiUrl;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * 描述：用户指引配置判断
 */
public class UserGuideConfigModel extends BaseHttpModel {


    TzCallback<ResponseData> callback;

    public UserGuideConfigModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;

    }



    @Override
    public void onTaskSuccess(ResponseData data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onTaskFail(String error) {
        if (callback != null) {
            // The code is BaseHttpModel.FAIL (0), which equals TzCallback.FAILURE.
            callback.onFail(FAIL, error);
        }
    }

    @Override
    public String getRequestUrl() {
        // Built on each request from the current app context.
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_CONFIG2;
    }
}
