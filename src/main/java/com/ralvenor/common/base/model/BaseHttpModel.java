/*
 * Sends one POST request per executeTask call and delivers the outcome on the main thread.
 * executeTask posts mParams to the URL from the subclass's getRequestUrl. The network callback
 * wraps either the ResponseData or an error string in a Message, and mHandler, bound to the main
 * Looper, routes it to onTaskSuccess or onTaskFail. The default handlers forward to the presenter
 * when one was given; subclasses that pass a null presenter override both.
 */
package com.ralvenor.common.base.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * base model
 */
public abstract class BaseHttpModel implements IModel {

    /**
     * Stored by reference, not copied, so changes the caller makes to the map before executeTask
     * are sent with the request.
     */
    protected final HashMap<String, String> mParams;
    protected final Handler mHandler;

    /**
     * Message codes. A FAIL message carries a String in obj and a SUCCESS message carries a
     * ResponseData, and the casts in handleMessage rely on that pairing.
     */
    protected static final int FAIL = 0;
    protected static final int SUCCESS = 1;

    private final IPresenter mPresenter;

    public BaseHttpModel(HashMap<String, String> params, IPresenter iPresenter) {
        mPresenter = iPresenter;
        mParams = params;
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtils.d("Handler callback thread: " + Thread.currentThread().toString());
                switch (msg.what) {
                    case SUCCESS:
                        onTaskSuccess((ResponseData) msg.obj);
                        break;
                    case FAIL:
                        onTaskFail((String) msg.obj);
                        break;
                }
                // Returning true marks the message as handled. A message whose what is neither
                // code is consumed without any callback.
                return true;
            }
        });
    }

    public abstract String getRequestUrl();

    @Override
    public void executeTask() {
        TZHttpManager.getInstance().postRequest(TZGamePlatform.getInstance().getAppContext(), getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int statusCode, String errorMsg) {
                // Message.obtain takes a message from the pool instead of allocating a new one.
                Message message = Message.obtain();
                message.what = FAIL;
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseData data) {
                Message message = Message.obtain();
                // A delivered response still counts as a failure unless its status is exactly 200.
                // For example, status 500 sends FAIL carrying data.getMsg().
                if (data.getStatus() == 200) {
                    message.what = SUCCESS;
                    message.obj = data;
                } else {
                    message.what = FAIL;
                    message.obj = data.getMsg();
                }
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onTaskSuccess(ResponseData data) {
        if (mPresenter != null) {
            mPresenter.onModelSuccess(data);
        }
    }

    @Override
    public void onTaskFail(String msg) {
        if (mPresenter != null) {
            mPresenter.onModelFail(msg);
        }
    }
}
