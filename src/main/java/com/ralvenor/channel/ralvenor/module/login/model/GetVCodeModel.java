/*
 * Sends the SMS verification-code request through the shared HTTP manager and turns its two
 * outcomes into messages on the inherited mHandler. A transport failure becomes a FAIL message
 * carrying the error text. Every reply that reaches onSuccess becomes a SUCCESS message carrying
 * the whole ResponseData, whatever its status, so the server status is left to whoever handles
 * SUCCESS.
 */
package com.ralvenor.channel.ralvenor.module.login.model;

import android.os.Message;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.api.TZApiUrl;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.http.client.TZHttpClient;
import com.ralvenor.channel.ralvenor.base.model.BaseHttpModel;
import com.ralvenor.channel.ralvenor.base.presenter.IPresenter;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class GetVCodeModel extends BaseHttpModel {

    /**
     * The presenter is passed on to the base class.
     */
    public GetVCodeModel(HashMap<String,String> map, IPresenter presenter){
        super(map, presenter);
    }

    @Override
    public void executeTask() {
        TZHttpManager.getInstance().postRequest(TZGamePlatform.getInstance().getAppContext(), getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int status, String msg) {
                Message message = Message.obtain();
                message.what = FAIL;
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(final ResponseData responseData) {
                // No status check here, unlike GetUserInfoModel: a reply with an error status is
                // still posted as SUCCESS.
                Message message = Message.obtain();
                message.what = SUCCESS;
                message.obj = responseData;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_SMS_SEND;
    }
}
