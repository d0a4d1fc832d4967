/*
 * Sends a pay request with the given params to the SDK base URL plus the pay path, and turns the
 * outcome into a message on the inherited mHandler. The message has what 1 with the ResponseData,
 * or what 0 with an error string. onTaskSuccess and onTaskFail relay results to the caller's
 * TzCallback, failures always with code -1.
 */
package com.ralvenor.common.juhesdk.module.pay.model;

import android.os.Message;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.juhesdk.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.base.model.BaseHttpModel;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.utils.SDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 ** 订单支付
 */
public class JuhePayModel extends BaseHttpModel {

    private final TzCallback<ResponseData> callback;

    public JuhePayModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params,null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        // Requires GameSdk to already hold a context, since both the base URL and the request use
        // it.
        return SDKUtils.getSDKURL(GameSdk.getInstance().getContext()) + TZApiUrl.SDK_PAY;
    }


    @Override
    public void executeTask() {
        TZHttpManager.getInstance().postRequest(GameSdk.getInstance().getContext(), this.getRequestUrl(),this.mParams,new TZHttpClient.OpenCallBack(){

            @Override
            public void onFail(int status, String message) {
                // Transport failures keep only the message text; the status argument is dropped.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                Message msg = Message.obtain();
                // Only status 200 counts as success; any other status, even from a delivered
                // response, becomes a failure message.
                if (responseData.getStatus() == 200){
                    msg.what = 1;
                    msg.obj = responseData;
                }else {
                    msg.what = 0;

                    JSONObject fail = new JSONObject();
                    try {
                        // A status of 500 with msg "error" becomes the string
                        // {"status":500,"msg":"error"}, so onTaskFail can receive either JSON or
                        // plain text.
                        fail.put("status", responseData.getStatus());
                        fail.put("msg", responseData.getMsg());
                        msg.obj = fail.toString();
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        // Falls back to the bare server message if the JSON cannot be built.
                        msg.obj = responseData.getMsg();
                    }

                }

                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String errMsg) {
        // The original HTTP or server status is not passed on, so callers always see -1 and must
        // read any status from errMsg.
        callback.onFail(-1,errMsg);
    }
}
