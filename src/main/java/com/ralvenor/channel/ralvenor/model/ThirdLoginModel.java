/*
 * Sends a login request built from the given parameters to the SDK base URL joined with the login
 * path, and routes the outcome to one callback: on success the parameters and the response's sdk
 * and data are cached through LoginManager, and on failure the callback gets FAIL with the
 * message.
 */
package com.ralvenor.channel.ralvenor.model;

import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class ThirdLoginModel extends BaseHttpModel {

    TzCallback<ResponseData> callback;

    public ThirdLoginModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;
    }


    @Override
    public void onTaskSuccess(ResponseData result) {
        // Runs before callback.onSuccess, so the cached login data is already in place when the
        // callback runs.
        LoginManager.getInstance().cacheLoginData(TZGamePlatform.getInstance().getAppContext(), mParams, result.getSdk(), result.getData());
        callback.onSuccess(result);
    }

    @Override
    public void onTaskFail(String failMsg) {
        callback.onFail(FAIL, failMsg);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_LOGIN;
    }
}
