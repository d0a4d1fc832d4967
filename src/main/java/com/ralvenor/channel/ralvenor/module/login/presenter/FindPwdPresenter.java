/*
 * Drives password recovery through four requests: checking an account's binding, requesting an SMS
 * code for the account and phone, verifying that code, and resetting the password with the SMS
 * session. Each step sets currentTask and runs its own model with this presenter as callback. Both
 * callbacks forward the task ordinal with the result or error to the attached view, or return
 * early when none is attached. Since one field tracks the task, each step should finish before the
 * next starts.
 */
package com.ralvenor.channel.ralvenor.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.presenter.IPresenter;
import com.ralvenor.channel.ralvenor.base.view.IView;
import com.ralvenor.channel.ralvenor.module.login.model.AccountCheckBindModel;
import com.ralvenor.channel.ralvenor.module.login.model.FindPwdGetVCode;
import com.ralvenor.channel.ralvenor.module.login.model.FindPwdPhoneCheckModel;
import com.ralvenor.channel.ralvenor.module.login.model.FindPwdResetPwdModel;

import java.util.HashMap;

public class FindPwdPresenter implements IPresenter {

    private IView view;

    private int currentTask = -1;



    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }


    public void doAccBindCheck(String account){
        currentTask = Task.ACCOUNT_BIND_CHECK.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("name",account);
        new AccountCheckBindModel(map,this).executeTask();
    }


    public void getVCode(String account,String phone){
        currentTask = Task.GET_VCODE.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("name",account);
        map.put("phone",phone);
        // The same fixed action_code goes with every recovery code request, whatever the account
        // or phone.
        map.put("action_code","2027193");
        new FindPwdGetVCode(map,this).executeTask();
    }

    public void findPwdPhoneCheck(String phone,String code){
        currentTask = Task.ACCOUNT_PHONE_CHECK.ordinal();
        HashMap<String,String> map = new HashMap<>();
        // The check request names its fields phone_num and sms_code, not the phone and code keys
        // used by getVCode.
        map.put("phone_num",phone);
        map.put("sms_code",code);
        new FindPwdPhoneCheckModel(map,this).executeTask();
    }

    /**
     * sessionId is sent as sms_session, and newPwd fills both psw and re_psw, so the confirmation
     * always equals the new password.
     */
    public void resetPwd(String account,String phone,String sessionId,String newPwd){
        currentTask = Task.RESET_PWD.ordinal();
        HashMap<String,String> map = new HashMap<>();
        map.put("name",account);
        map.put("sms_session",sessionId);
        map.put("psw",newPwd);
        map.put("re_psw",newPwd);
        map.put("phone_num",phone);
        new FindPwdResetPwdModel(map,this).executeTask();
    }


    @Override
    public void onModelSuccess(ResponseData data) {
        // Unlike PhoneSmsPresenter, no task is filtered: any currentTask value, including -1,
        // reaches the view.
        if(!isViewAttached()){
            return;
        }
        view.onPresentSuccess(currentTask,data);
    }

    @Override
    public void onModelFail(String errorMsg) {
        if(!isViewAttached()){
            return;
        }
        view.onPresentError(currentTask,errorMsg);
    }

    /**
     * Ordinals run ACCOUNT_BIND_CHECK 0, GET_VCODE 1, ACCOUNT_PHONE_CHECK 2, RESET_PWD 3; views
     * match replies on these numbers.
     */
    public enum Task{
        ACCOUNT_BIND_CHECK,GET_VCODE,ACCOUNT_PHONE_CHECK,RESET_PWD
    }
}
