/*
 * Base for SDK views that gives a fixed setup order and a shared loading dialog. init builds the
 * view before the presenter. One ProgressDialog is created lazily and reused by the show and
 * dismiss calls.
 */
package com.ralvenor.channel.ralvenor.base.view;

import android.content.Context;
import android.view.View;

import com.ralvenor.common.juhesdk.GameSdk;

/**
 * 描述：基类 View 实现 IView ,封装一些通用的方法
 */
public abstract class BaseLayout implements IView, View.OnClickListener {


    protected Context mCtx;
    private ProgressDialog mProgressDialog;

    public BaseLayout(Context ctx) {
        mCtx = ctx;
    }

    public void init() {
        initView();
        initPresenter();
    }

    protected abstract void initView();

    protected abstract void initPresenter();


    @Override
    public void showLoading() {
        if (mProgressDialog == null) {
            // The dialog is tied to the SDK's current activity, not to mCtx.
            mProgressDialog = new ProgressDialog(GameSdk.getInstance().getActivity());
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                // Exceptions from dismiss are caught and printed, so this method never throws.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
