/*
 * Collects a real name and ID number together with the stored user ID and token, runs a
 * RealNameModel with itself as the presenter, and forwards the model's outcome to the attached
 * view under request code 0.
 */
package com.ralvenor.common.juhesdk.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.presenter.IPresenter;
import com.ralvenor.common.juhesdk.base.view.IView;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.model.RealNameModel;

import java.util.HashMap;

public class RealNameAuthPresenter implements IPresenter {
    private IView view;
    @Override
    public void attachView(IView view) {
        this.view = view;
    }
    @Override
    public boolean isViewAttached() {
        return view != null ;
    }

    public void realNameAuth(String realName,String cardNum){
        HashMap<String,String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_card", cardNum);
        // User ID and token are read from Global at call time and sent alongside the entered
        // details.
        params.put("user_id", Global.getInstance().getUserID());
        params.put("token", Global.getInstance().getToken());
        RealNameModel realNameModel = new RealNameModel(params,this);
        realNameModel.executeTask();
    }
    @Override
    public void onModelSuccess(ResponseData body) {
        // Results that arrive while no view is attached are dropped.
        if (isViewAttached()){
            view.onPresentSuccess(0,body);
        }
    }

    @Override
    public void onModelFail(String error) {
        if (isViewAttached()) {
            view.onPresentError(0, error);
        }
    }
}
