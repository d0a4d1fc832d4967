/*
 * Shows a loading screen inside a login dialog: initView inflates a layout found through
 * LayoutUtil by name and sets it as the dialog's content. The click and presenter callbacks do
 * nothing.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class LoadingLayout extends BaseLayout {
    private final LoginDialog mLoginDialog;
    private View mLoadingView;

    public LoadingLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // The view is inflated only on the first call and then reused, so later initView calls put
        // the same view back into the dialog.
        if (mLoadingView == null) {
            mLoadingView = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_loading_layout", "layout", mCtx), null);
        }
        // Replaces whatever the dialog was showing with the loading view.
        mLoginDialog.setContentView(mLoadingView);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPresentError(int task, String msg) {


    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {

    }
}
