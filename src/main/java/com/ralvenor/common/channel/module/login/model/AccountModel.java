/*
 * Sends an account login or registration request to the SDK login endpoint. On success it hands
 * the request parameters, the method value and the response to LoginManager for caching, and only
 * then does the base class's normal success handling.
 */
package com.ralvenor.common.channel.module.login.model;

import android.content.Context;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.common.channel.config.TestApiUrl;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class AccountModel extends BaseHttpModel {

    public AccountModel(HashMap<String, String> map, IPresenter presenter) {
        super(map, presenter);
    }

    @Override
    public String getRequestUrl() {
        // Login and registration share this path; only the method parameter tells them apart.
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TestApiUrl.SDK_LOGIN;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        Context appCtx = TestGameSdk.getInstance().getAppCtx();
        // AccountPresenter sets this to "account" or "account_reg", so the cache step knows which
        // kind of request succeeded.
        String method = mParams.get("method");
        LoginManager.getInstance().cacheLoginData(appCtx, mParams, method, responseData);
        // Runs after caching, so anything the base class triggers happens once the login data has
        // been stored.
        super.onTaskSuccess(responseData);
    }
}
