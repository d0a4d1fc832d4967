/*
 * Posts login parameters to the SDK login endpoint through the shared TZHttpManager and turns the
 * HTTP outcome into a handler message: what 1 carries the ResponseData, and what 0 carries an
 * error string. The task-success and task-fail overrides pass results on to the callback supplied
 * by the caller, with failures reported as code -1.
 */
package com.ralvenor.common.juhesdk.module.login.model;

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

public class JuheLoginModel extends BaseHttpModel {
    private final TzCallback<ResponseData> callback;

    public JuheLoginModel(HashMap<String, String> mParams, TzCallback<ResponseData> callback) {
        super(mParams, null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(GameSdk.getInstance().getContext()) + TZApiUrl.SDK_LOGIN;
    }

    @Override
    public void executeTask() {
        // The default task run is replaced so the response status can be checked before success is
        // signalled.
        TZHttpManager.getInstance().postRequest(GameSdk.getInstance().getContext(),getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int status, String msg) {
                // Transport failures pass the client's message through unchanged.
                Message message = Message.obtain();
                message.what = 0;

                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                Message message = Message.obtain();
                // Only status 200 counts as success, so a reply that arrives with any other status
                // takes the failure path.
                if(responseData.getStatus() == 200){
                    message.what = 1;
                    message.obj = responseData;

                } else{
                    message.what = 0;
                    // Status, msg and data are packed into one JSON string so the failure callback
                    // still sees the whole server reply; for example, status 401 with msg
                    // "expired" becomes {"status":401,"msg":"expired","data":...}.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("status", responseData.getStatus());
                        json.put("msg", responseData.getMsg());
                        json.put("data",responseData.getData());
                        message.obj = json.toString();
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        // If the JSON cannot be built, only the server's msg is kept as the error
                        // text.
                        message.obj = responseData.getMsg();
                    }

                }

                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onTaskSuccess(ResponseData body) {
        callback.onSuccess(body);
    }

    @Override
    public void onTaskFail(String error) {
        callback.onFail(-1, error);
    }
}
