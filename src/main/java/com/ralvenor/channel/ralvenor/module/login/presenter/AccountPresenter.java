/*
 * Starts account, registration, phone, WeChat and TapTap logins by filling a parameter map with a
 * "method" value and the credentials, then handing it to a new AccountModel with this presenter as
 * its callback. Each start method records its Task ordinal in currentTask before the request runs.
 * The success and fail callbacks pass that ordinal, with the result or message, to the attached
 * view so it can tell which request answered. A view must be attached through attachView before
 * replies come back, or they are dropped.
 */
package com.ralvenor.channel.ralvenor.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.model.AccountModel;
import com.ralvenor.channel.ralvenor.base.presenter.IPresenter;
import com.ralvenor.channel.ralvenor.base.view.IView;

import java.util.HashMap;

public class AccountPresenter implements IPresenter {

    private IView view;

    /**
     * Holds the ordinal of the last request started, or -1 before any. One field serves every
     * request, so callers must wait for a reply before starting another; otherwise the earlier
     * reply is reported under the later task's number.
     */
    private int currentTask = -1;


    public void doLogin(String account,String password){
        currentTask = Task.ACCOUNT_LOGIN.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("method","account");
        map.put("account",account);
        map.put("password",password);
        // A fresh model is built per call, and the presenter passes itself so the model's reply
        // lands in onModelSuccess or onModelFail below.
        new AccountModel(map,this).executeTask();
    }

    public void wxLogin(String weixinCode){
        currentTask = Task.WX_LOGIN.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("method","weixin");
        map.put("wx_code",weixinCode);
        new AccountModel(map,this).executeTask();
    }

    public void tapLogin(String kid,String macKey){
        currentTask = Task.TAP_LOGIN.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("method","taptap");
        map.put("tap_kid",kid);
        map.put("tap_mac_key",macKey);
        new AccountModel(map,this).executeTask();
    }

    public void doPhoneTokenLogin(String phone){
        currentTask = Task.PHONE_TOKEN_LOGIN.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("method","phone");
        map.put("phone",phone);
        // login_option is sent as an empty string here, while the SMS-code login in
        // PhoneSmsPresenter sends code_login with the same phone method.
        map.put("login_option","");
        new AccountModel(map,this).executeTask();
    }

    public void doPhonePwdLogin(String phone,String pwd){
        currentTask = Task.PHONE_PWD_LOGIN.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("method","phone_psw");
        map.put("phone",phone);
        map.put("password",pwd);
        new AccountModel(map,this).executeTask();
    }

    public void doRegister(String account,String pwd){
        currentTask = Task.ACCOUNT_REG.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("method","account_reg");
        map.put("account",account);
        map.put("password",pwd);
        new AccountModel(map,this).executeTask();
    }

    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // Every branch forwards the same call with the stored number. For example, after tapLogin
        // the view receives 5, the ordinal of TAP_LOGIN, together with the response.
        if(isViewAttached()){
            if(currentTask == Task.ACCOUNT_LOGIN.ordinal()){
                view.onPresentSuccess(currentTask,data);
            }else if(currentTask == Task.ACCOUNT_REG.ordinal()){
                view.onPresentSuccess(currentTask,data);
            }else {
                view.onPresentSuccess(currentTask,data);
            }

        }
    }

    @Override
    public void onModelFail(String errorMsg) {
        // With no view attached the error message is discarded rather than queued.
        if(isViewAttached()){
            if(currentTask == Task.ACCOUNT_LOGIN.ordinal()){
                view.onPresentError(currentTask,errorMsg);
            }else if(currentTask == Task.ACCOUNT_REG.ordinal()){
                view.onPresentError(currentTask,errorMsg);
            }else {
                view.onPresentError(currentTask,errorMsg);
            }

        }
    }

    /**
     * Views receive these as ordinals from ACCOUNT_LOGIN 0 to TAP_LOGIN 5, so reordering or
     * inserting constants changes the numbers views compare against.
     */
    public enum Task{
        ACCOUNT_LOGIN,ACCOUNT_REG,PHONE_TOKEN_LOGIN,PHONE_PWD_LOGIN,WX_LOGIN,TAP_LOGIN
    }
}
