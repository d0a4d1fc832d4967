/*
 * Checks a phone number and SMS code during password recovery; BaseHttpModel gets the map and
 * presenter unchanged, and this class only supplies the endpoint: the SDK base URL for the
 * platform's app context plus the check path.
 */
package com.ralvenor.channel.ralvenor.module.login.model;

import com.ralvenor.channel.ralvenor.base.http.api.TZApiUrl;
import com.ralvenor.channel.ralvenor.base.model.BaseHttpModel;
import com.ralvenor.channel.ralvenor.base.presenter.IPresenter;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class FindPwdPhoneCheckModel extends BaseHttpModel {

    public FindPwdPhoneCheckModel(HashMap<String,String> map, IPresenter presenter){
        super(map, presenter);
    }


    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_SCHECK;
    }
}
