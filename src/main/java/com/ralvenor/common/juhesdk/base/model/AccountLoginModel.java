/*
 * Login request model: hands the body and presenter to its base and supplies the login URL.
 */
package com.ralvenor.common.juhesdk.base.model;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.juhesdk.base.presenter.IPresenter;
import com.ralvenor.common.juhesdk.utils.SDKUtils;

import java.util.HashMap;

public class AccountLoginModel extends BaseHttpModel {

    public AccountLoginModel(HashMap<String, String> bodyMap, IPresenter presenter) {
        super(bodyMap, presenter);
    }

    @Override
    public String getRequestUrl() {
        // Base SDK address read through the singleton's context, plus the login path.
        return SDKUtils.getSDKURL(GameSdk.getInstance().getContext()) + TZApiUrl.SDK_LOGIN;
    }
}
