/*
 * Posts the user-info request and reports to a TzCallback, because the presenter given to the base
 * class is null. HTTP failures and any status other than 200 or 2000 become FAIL messages on the
 * inherited mHandler, and status 200 becomes a SUCCESS message. onTaskSuccess and onTaskFail
 * forward results to the callback. Status 2000 skips mHandler and reaches the callback through a
 * separate main-looper handler.
 */
package com.ralvenor.channel.ralvenor.module.login.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.api.TZApiUrl;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.http.client.TZHttpClient;
import com.ralvenor.channel.ralvenor.base.model.BaseHttpModel;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class GetUserInfoModel extends BaseHttpModel {

    /**
     * May be null; every use checks it first, so a missing callback silently drops the result.
     */
    private final TzCallback<ResponseData> callback;
    /**
     * Separate from mHandler and used only on the status-2000 path.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GetUserInfoModel(HashMap<String,String> map, TzCallback<ResponseData> callback){
        super(map,null);
        this.callback = callback;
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
                // Replies with any server status arrive in onSuccess, so success is decided here:
                // only 200 counts.
                if(responseData.getStatus() == 200){
                    Message message = Message.obtain();
                    message.what = SUCCESS;
                    message.obj = responseData;
                    mHandler.sendMessage(message);
                }else if(responseData.getStatus() == 2000){
                    // Status 2000 goes straight to the callback on the main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null){
                                // Unlike onTaskFail, this passes the server's own status, so the
                                // callback sees 2000 rather than the FAIL constant.
                                callback.onFail(responseData.getStatus(), responseData.getMsg());
                            }
                        }
                    });
                }else {
                    // For example a reply with status 500 ends here, and the callback later
                    // receives FAIL with the server's message.
                    Message message = Message.obtain();
                    message.what = FAIL;
                    message.obj = responseData.getMsg();
                    mHandler.sendMessage(message);
                }

            }
        });
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        if(callback != null){
            callback.onSuccess(responseData);
        }
    }

    @Override
    public void onTaskFail(String msg) {
        if(callback != null){
            // The status given is always the FAIL constant, for transport failures and non-200
            // replies alike.
            callback.onFail(FAIL,msg);
        }
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_USER_INFO;
    }
}
