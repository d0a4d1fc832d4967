/*
 * Submits real-name verification details to the SDK auth endpoint; the outcome goes to the
 * presenter given at construction, since no callback is used.
 */
package com.ralvenor.common.juhesdk.module.login.model;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.juhesdk.base.model.BaseHttpModel;
import com.ralvenor.common.juhesdk.base.presenter.IPresenter;
import com.ralvenor.common.juhesdk.utils.SDKUtils;

import java.util.HashMap;

public class RealNameModel extends BaseHttpModel{
    public RealNameModel(HashMap<String, String> mParams, IPresenter presenter) {
        super(mParams, presenter);
    }

    @Override
    public String getRequestUrl() {
        // Built from the context-derived server base plus the real-auth path.
        return SDKUtils.getSDKURL(GameSdk.getInstance().getContext()) + TZApiUrl.SDK_REAL_AUTH;
    }

}
