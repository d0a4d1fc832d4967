/*
 * Runs SMS-code phone login plus WeChat and TapTap login. getVCode asks for a code for a phone
 * number through GetVCodeModel, and the login methods build an AccountModel request with a method
 * value and credentials. Each start method stores its Task ordinal in currentTask. The callbacks
 * compare it against the four known tasks and forward the result or error with that number to the
 * attached view.
 */
package com.ralvenor.channel.ralvenor.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.model.AccountModel;
import com.ralvenor.channel.ralvenor.base.presenter.IPresenter;
import com.ralvenor.channel.ralvenor.base.view.IView;
import com.ralvenor.channel.ralvenor.module.login.model.GetVCodeModel;

import java.util.HashMap;

public class PhoneSmsPresenter implements IPresenter {

    private IView view;

    /**
     * Starts at -1, which matches no branch in the callbacks, so a reply arriving before any
     * request was started here is not passed to the view.
     */
    private int currentTask = -1;



    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    public void getVCode(String phone){
        currentTask = Task.GET_VCODE.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("phone",phone);
        new GetVCodeModel(map,this).executeTask();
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

    public void phoneSmsLogin(String phone,String code){
        currentTask = Task.PHONE_SMS_LOGIN.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("method","phone");
        // login_option is code_login here, and the SMS code the user entered goes under code; ext
        // is always sent empty.
        map.put("login_option","code_login");
        map.put("phone",phone);
        map.put("code",code);
        map.put("ext","");
        new AccountModel(map,this).executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        if (isViewAttached()){
            // Tasks are tested one by one and each match forwards the same call, so only the four
            // listed ordinals reach the view.
            if(currentTask == Task.GET_VCODE.ordinal()){
                view.onPresentSuccess(currentTask,data);
            }else if(currentTask == Task.PHONE_SMS_LOGIN.ordinal()){
                view.onPresentSuccess(currentTask,data);
            }else if (currentTask == Task.WX_LOGIN.ordinal()){
                view.onPresentSuccess(currentTask,data);
            }else if (currentTask == Task.TAP_LOGIN.ordinal()){
                view.onPresentSuccess(currentTask,data);
            }
        }
    }

    @Override
    public void onModelFail(String errorMsg) {
        if (isViewAttached()){
            // Same filtering as onModelSuccess: an error under an unknown task number, such as -1,
            // is dropped silently.
            if(currentTask == Task.GET_VCODE.ordinal()){
                view.onPresentError(currentTask,errorMsg);
            }else if(currentTask == Task.PHONE_SMS_LOGIN.ordinal()){
                view.onPresentError(currentTask,errorMsg);
            }else if (currentTask == Task.WX_LOGIN.ordinal()){
                view.onPresentError(currentTask,errorMsg);
            }else if (currentTask == Task.TAP_LOGIN.ordinal()){
                view.onPresentError(currentTask,errorMsg);
            }
        }
    }

    /**
     * Ordinals here are GET_VCODE 0, PHONE_SMS_LOGIN 1, WX_LOGIN 2, TAP_LOGIN 3, which differ from
     * AccountPresenter's (there WX_LOGIN is 4). A view must compare against the enum of the
     * presenter that sent the reply.
     */
    public enum Task{
        GET_VCODE,PHONE_SMS_LOGIN,WX_LOGIN,TAP_LOGIN
    }
}
