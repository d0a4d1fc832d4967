/*
 * Submits a user's real name and ID card number for real-name verification, together with the
 * current user id and token from TGlobal. It forwards the model's result to the attached view when
 * one is present.
 */
package com.ralvenor.common.channel.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.base.view.IView;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.module.login.model.RealNameModel;

import java.util.HashMap;

/**
 * @Description 实名认证
 */
public class RealNameAuthPresenter implements IPresenter {
    private IView view;
    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return this.view != null;
    }

    public void realNameAuth(String realName, String identity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_card", identity);
        // The user id and token are read from TGlobal on each call, so the request carries
        // whatever session values are current at that moment.
        params.put("user_id", TGlobal.getInstance().getUserID());
        params.put("token", TGlobal.getInstance().getToken());
        new RealNameModel(params, this).executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        if (isViewAttached()) {
            // This presenter has only one kind of request, so success and error are both reported
            // with task id 0.
            view.onPresentSuccess(0, responseData);
        }
    }

    @Override
    public void onModelFail(String error) {
        if (isViewAttached()) {
            view.onPresentError(0, error);
        }
    }
}
