/*
 * Runs one POST request for a model and delivers its result to an IPresenter on the main thread.
 * Subclasses supply the endpoint through getRequestUrl, and executeTask sends the constructor's
 * parameter map to it. The network callback is turned into a Message, and the main-looper Handler
 * dispatches that message to onTaskSuccess or onTaskFail, which forward it to the presenter.
 */
package com.ralvenor.common.juhesdk.base.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.juhesdk.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.base.presenter.IPresenter;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;

public abstract class BaseHttpModel implements IModel {

    private final IPresenter mPresenter;
    protected final Handler mHandler;
    protected final HashMap<String, String> mParams;
    public static final int SUCCESS = 1;///成功
    public static final int FAIL = 0;///失败
    public BaseHttpModel(HashMap<String, String> mParams, IPresenter presenter) {
        this.mPresenter = presenter;
        this.mParams = mParams;
        // The Handler is bound to the main looper, so onTaskSuccess and onTaskFail run on the UI
        // thread whatever thread the network callback arrives on.
        this.mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtils.d("Handler callback thread: " + Thread.currentThread().toString());
                switch (msg.what) {
                    case SUCCESS:// 成功
                        onTaskSuccess((ResponseData) msg.obj);
                        break;
                    case FAIL:// 失败
                        onTaskFail((String) msg.obj);
                        break;
                }
                // Messages with any other what value are ignored but still reported as handled.
                return true;
            }
        });

    }

    @Override
    public void executeTask() {
        String url = getRequestUrl();
        Context context = GameSdk.getInstance().getContext();
        TZHttpManager.getInstance().postRequest(context, url, mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onSuccess(final ResponseData bean) {
                Message message = Message.obtain();
                // A body can parse and still count as a failure: only status 200 is a success. For
                // example, status 500 sends FAIL with the server's message as the text.
                if (bean.getStatus() == 200) {// 请求成功
                    message.what = SUCCESS;
                    message.obj = bean;
                } else {
                    message.what = FAIL;
                    message.obj = bean.getMsg();
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(int ret, String msg) {
                Message message = Message.obtain();
                message.what = FAIL;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        // With a null presenter the result is discarded without any notice.
        if (mPresenter != null) {
            mPresenter.onModelSuccess(responseData);
        }
    }

    @Override
    public void onTaskFail(String failMsg) {
        if (mPresenter != null) {
            mPresenter.onModelFail(failMsg);
        }
    }

    /**
     * 获取请求的URL
     */
    public abstract  String getRequestUrl();
}
