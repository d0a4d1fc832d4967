/*
 * Builds login and registration requests from an account and password and runs each through
 * AccountModel. It passes the result to the attached view, tagged with the task that started it.
 * The two operations send the same parameters except for the method value, and results are dropped
 * when no view is attached.
 */
package com.ralvenor.common.channel.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.base.view.IView;
import com.ralvenor.common.channel.module.login.model.AccountModel;

import java.util.HashMap;

public class AccountPresenter implements IPresenter {
    private IView view;
    /**
     * Ordinal of the latest Task, -1 before any request. This is the task id given to the view, so
     * a result is labelled with whichever request was started last.
     */
    private int currentTask = -1;

    /**
     * 账号登录
     * @param account  账号
     * @param password 密码
     */
    public void doLogin(String account, String password){
        // Set before the request starts so the result can be labelled: login reports 0 and
        // registration reports 1.
        currentTask = Task.ACCOUNT_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "account");
        params.put("account", account);
        params.put("password", password);
        new AccountModel(params, this).executeTask();
    }

    /**
     * 账号注册
     * @param account  账号
     * @param password 密码
     */
    public void doRegister(String account, String password){
        currentTask = Task.ACCOUNT_REG.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "account_reg");
        params.put("account", account);
        params.put("password", password);
        new AccountModel(params, this).executeTask();
    }

    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return this.view != null;
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // With no view attached, the result is dropped without notice.
        if (isViewAttached()) {
            view.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(String error) {
        if (isViewAttached()) {
            view.onPresentError(currentTask, error);
        }
    }

    /**
     * The ordinals are the task ids the view receives, so reordering these constants changes the
     * values views compare against.
     */
    public enum Task {
        ACCOUNT_LOGIN,
        ACCOUNT_REG,
    }
}
