/*
 * Requests user information from the SDK user-info endpoint and reports the outcome through a
 * TzCallback rather than a presenter.
 */
package com.ralvenor.common.channel.module.login.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.config.TestApiUrl;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * @Description 获取用户信息
 */
public class GetUserInfoModel extends BaseHttpModel {
    private TzCallback<ResponseData> callback;
    public GetUserInfoModel(HashMap<String, String> requestData, TzCallback<ResponseData> callback) {
        // No presenter is given to the base class; both success and failure are overridden to go
        // to the callback instead.
        super(requestData, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String error) {
        // The failure path has no error code of its own, so the callback always receives 0 with
        // the message.
        callback.onFail(0, error);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TestApiUrl.SDK_USER_INFO;
    }

}
