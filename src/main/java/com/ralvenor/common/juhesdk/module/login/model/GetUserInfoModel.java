/*
 * Requests the current user's info from the SDK server and passes the result straight to a
 * callback supplied by the caller instead of a presenter.
 */
package com.ralvenor.common.juhesdk.module.login.model;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.juhesdk.base.model.BaseHttpModel;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.utils.SDKUtils;

import java.util.HashMap;

public class GetUserInfoModel extends BaseHttpModel {
    private TzCallback<ResponseData> callback;
    public GetUserInfoModel(HashMap<String, String> mParams, TzCallback<ResponseData> callback) {
        // No presenter is passed, so results reach the caller only through the callback used in
        // the overrides below.
        super(mParams, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData body) {
        callback.onSuccess(body);
    }

    @Override
    public void onTaskFail(String error) {
        // Failures here carry code 0, whereas the login model reports -1.
        callback.onFail(0, error);
    }

    @Override
    public String getRequestUrl() {
        // Joins the context-derived server base with the user-info path.
        return SDKUtils.getSDKURL(GameSdk.getInstance().getContext()) + TZApiUrl.SDK_USER_INFO;
    }
}
