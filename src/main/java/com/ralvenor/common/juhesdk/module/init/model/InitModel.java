package com.ralvenor.common.juhesdk.module.init.model;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.juhesdk.base.model.BaseHttpModel;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.utils.SDKUtils;

import java.util.HashMap;

public class InitModel extends BaseHttpModel {

    private TzCallback<ResponseData> callBack;

    public InitModel(HashMap<String,String> mapParams, TzCallback<ResponseData> callback) {
        super(mapParams, null);
        this.callBack = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        if (callBack != null) {
            callBack.onSuccess(responseData);
        }
    }

    @Override
    public void onTaskFail(String error) {
        if (callBack != null) {
            callBack.onFail(0,error);
        }
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(GameSdk.getInstance().getContext()) + TZApiUrl.SDK_INIT;
    }

}
