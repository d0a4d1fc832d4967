/*
 * Posts a real-name verification request to the SDK real-auth endpoint; results go through the
 * base class to the presenter.
 */
package com.ralvenor.common.channel.module.login.model;

import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * @Description 实名认证
 */
public class RealNameModel extends BaseHttpModel {
    public RealNameModel(HashMap<String, String> requestData, IPresenter presenter) {
        super(requestData, presenter);
    }

    @Override
    public String getRequestUrl() {
        // Unlike the account models, the path constant comes from TZApiUrl rather than TestApiUrl.
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_REAL_AUTH;
    }
}
