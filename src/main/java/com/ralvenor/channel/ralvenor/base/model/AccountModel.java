/*
 * Sends the SDK login request and delivers its result either to a direct callback or through the
 * base model's handling. Which route is used depends on the constructor: the presenter constructor
 * leaves the callback null, and the callback constructor passes no presenter. On success, the
 * login data is cached first, together with the request params and their "method" value, and then
 * the result is delivered. On failure, the error is sent to the SDK log before delivery.
 */
package com.ralvenor.channel.ralvenor.base.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.api.TZApiUrl;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.presenter.IPresenter;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * 描述：登录回调
 */
public class AccountModel extends BaseHttpModel {


    /**
     * Null when built with a presenter, and its presence decides whether results bypass the base
     * class handling.
     */
    private final TzCallback<ResponseData> callback;

    public AccountModel(HashMap<String, String> params, IPresenter presenter) {
        super(params, presenter);
        callback = null;
    }


    public AccountModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback=callback;
    }

    @Override
    public String getRequestUrl() {
        // The URL is the SDK base address for the app context plus the login path.
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_LOGIN;
    }

    @Override
    public void onTaskSuccess(ResponseData data) {
        LoginManager.getInstance()
                .cacheLoginData(TZGamePlatform.getInstance().getAppContext(), mParams, mParams.get("method"), data.getData());
        // With a callback, the result goes only to it; otherwise the base class success handling
        // runs.
        if (callback!=null){
            callback.onSuccess(data);
        }else{
            super.onTaskSuccess(data);
        }
    }

    @Override
    public void onTaskFail(String error) {
        TZHttpManager.getInstance().sdkLog(TZGamePlatform.getInstance().getAppContext(), LogAction.LOGIN_REQUEST_FAIL, error);
        if (callback!=null){
            // The failure code passed is the inherited FAIL constant, and the error string is
            // forwarded unchanged.
            callback.onFail(FAIL,error);
        }else {
            super.onTaskFail(error);
        }
    }
}
