/*
 * Requests the URL built from the SDK base URL plus TZApiUrl.SDK_HOTFIX_CHECK. It hands the
 * response's data string, or the error message, to a TzCallback on the main thread.
 */
package com.ralvenor.common.base.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class HotfixCheckModel extends BaseHttpModel {
    private TzCallback<String> callback;

    public HotfixCheckModel(HashMap<String, String> params, TzCallback<String> callback) {
        // No presenter is passed, because both overrides below report to the callback instead.
        super(params, null);
        this.callback = callback;
    }
    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_HOTFIX_CHECK;
    }

    @Override
    public void onTaskSuccess(ResponseData data) {
        // The callback is called without a null check, so the constructor must receive a non-null
        // one.
        callback.onSuccess(data.getData());
    }

    @Override
    public void onTaskFail(String msg) {
        // Every failure is reported with code -1, whether it came from the network or from a
        // status other than 200.
        callback.onFail(-1, msg);
    }
}
