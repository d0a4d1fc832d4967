package com.ralvenor.common.juhesdk.module.common.model;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.juhesdk.base.model.BaseHttpModel;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.utils.SDKUtils;

import java.util.HashMap;

public class WjxModel extends BaseHttpModel {

    TzCallback<ResponseData> callback;

    public WjxModel(HashMap<String,String> mapParams, TzCallback<ResponseData> callback) {
        super(mapParams, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        if (callback != null) callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String error) {
        if (callback != null) callback.onFail(0, error);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(GameSdk.getInstance().getContext()) + TZApiUrl.SDK_WJX;
    }
}
