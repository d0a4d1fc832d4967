/*
 * Sends one POST request through the shared HTTP manager and delivers the outcome to a presenter
 * on the main thread. executeTask reads the subclass's getRequestUrl and posts mParams. Each HTTP
 * callback is wrapped in a Message: status 200 becomes SUCCESS carrying the whole ResponseData.
 * Any other status, or a transport failure, becomes FAIL carrying only a text message. The
 * main-looper handler then calls onTaskSuccess or onTaskFail. By default these forward to the
 * presenter when it is non-null, and subclasses may override them.
 */
package com.ralvenor.channel.ralvenor.base.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.http.client.TZHttpClient;
import com.ralvenor.channel.ralvenor.base.presenter.IPresenter;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * 描述：网络请求 Model 抽象类
 */
public abstract class BaseHttpModel implements IModel {


    /**
     * Message.what codes for the handler; subclasses also pass FAIL on as an error code.
     */
    protected final static int FAIL = 0;
    protected final static int SUCCESS = 1;

    /**
     * Kept by reference, so later changes to the caller's map affect the next executeTask.
     */
    protected final HashMap<String, String> mParams;

    private final IPresenter mPresenter;

    protected final Handler mHandler;

    public BaseHttpModel(HashMap<String, String> params, IPresenter presenter) {
        mPresenter = presenter;
        mParams = params;
        // Binding to the main looper moves result handling onto the UI thread whatever thread the
        // HTTP callback uses; unknown what codes are ignored but still reported as handled.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtils.d("Handler callback thread: " + Thread.currentThread());
                switch (msg.what) {
                    case SUCCESS:
                        onTaskSuccess((ResponseData) msg.obj);
                        break;
                    case FAIL:
                        onTaskFail((String) msg.obj);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void executeTask() {
        TZHttpManager.getInstance().postRequest(TZGamePlatform.getInstance().getAppContext(), getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int errCode, String error) {
                Message msg = Message.obtain();
                msg.what = FAIL;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                Message msg = Message.obtain();
                // A response with status 200 goes out as SUCCESS; a status such as 500 goes out as
                // FAIL with only getMsg(), so failure handlers never see the response body.
                if (responseData.getStatus() == 200) { //200 正常
                    msg.what = SUCCESS;
                    msg.obj = responseData;
                } else {
                    msg.what = FAIL;
                    msg.obj = responseData.getMsg();
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    public abstract String getRequestUrl();

    @Override
    public void onTaskSuccess(ResponseData data) {
        if (mPresenter != null) {
            mPresenter.onModelSuccess(data);
        }
    }

    @Override
    public void onTaskFail(String errorMessage) {
        if (mPresenter != null) {
            mPresenter.onModelFail(errorMessage);
        }
    }
}
