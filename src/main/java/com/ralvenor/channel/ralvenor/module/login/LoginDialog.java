/*
 * One dialog hosts every login-flow screen, each a layout object created on first request and kept
 * for reuse. Each show method builds its layout if needed and calls its init, logging a view-shown
 * event first in every case but the account list and loading screens. Layouts receive the dialog
 * itself, so they can switch to sibling screens and share data through the Bundle returned by
 * getBundle. Protocol pages open in a separate web-view dialog instead.
 */
package com.ralvenor.channel.ralvenor.module.login;

import android.app.Activity;
import android.os.Bundle;

import com.ralvenor.channel.ralvenor.base.dialog.ProtocolWebViewDialog;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.channel.ralvenor.module.login.view.AccountCheckBindLayout;
import com.ralvenor.channel.ralvenor.module.login.view.AccountListLayout;
import com.ralvenor.channel.ralvenor.module.login.view.AccountLoginLayout;
import com.ralvenor.channel.ralvenor.module.login.view.AccountRegisterLayout;
import com.ralvenor.channel.ralvenor.module.login.view.CustomerServiceLayout;
import com.ralvenor.channel.ralvenor.module.login.view.FindPwdPhoneCheckLayout;
import com.ralvenor.channel.ralvenor.module.login.view.FindPwdResetPwdLayout;
import com.ralvenor.channel.ralvenor.module.login.view.LoadingLayout;
import com.ralvenor.channel.ralvenor.module.login.view.LoginHistoryLayout;
import com.ralvenor.channel.ralvenor.module.login.view.LoginHomeLayout;
import com.ralvenor.channel.ralvenor.module.login.view.PhonePwdLoginView;
import com.ralvenor.channel.ralvenor.module.login.view.PhoneSMSLoginLayout;

import org.json.JSONArray;

public class LoginDialog extends BaseDialog {

    private LoginHomeLayout mLoginHomeLayout;
    private AccountLoginLayout mAccountLoginLayout;
    private AccountRegisterLayout mAccountRegisterLayout;
    private AccountCheckBindLayout mAccountCheckBindLayout;
    private FindPwdPhoneCheckLayout mFindPwdPhoneCheckLayout;
    private FindPwdResetPwdLayout mResetPwdLayout;
    private CustomerServiceLayout mCustomerServiceLayout;
    private LoginHistoryLayout mLoginHistoryLayout;
    private PhoneSMSLoginLayout mPhoneSMSLoginLayout;
    private AccountListLayout mAccountListLayout;
    private LoadingLayout mLoadingLayout;
    private PhonePwdLoginView mPhonePwdLoginView;

    /**
     * Created once per dialog and never replaced, so values one screen stores remain visible to
     * later screens until removed or the dialog is discarded.
     */
    private final Bundle mBundle = new Bundle();

    public LoginDialog(Activity context) {
        super(context);
    }

    /**
     * Each show method follows this pattern: construct once with tzContext and this dialog, then
     * call init on every request, including repeats.
     */
    public void showLoginHomeLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_LOGIN_HOME_VIEW,"");
        if (mLoginHomeLayout == null) {
            mLoginHomeLayout = new LoginHomeLayout(tzContext, this);
        }
        mLoginHomeLayout.init();
    }

    public void showPhoneSMSLoginLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_PHONE_LOGIN_VIEW,"");
        if (mPhoneSMSLoginLayout == null) {
            mPhoneSMSLoginLayout = new PhoneSMSLoginLayout(tzContext, this);
        }
        mPhoneSMSLoginLayout.init();
    }

    public void showPhonePWDLoginView() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_PHONE_PWD_LOGIN_VIEW,"");
        if (mPhonePwdLoginView == null) {
            // Unlike the other screens, this view is built from the dialog alone, without
            // tzContext.
            mPhonePwdLoginView = new PhonePwdLoginView(this);
        }
        mPhonePwdLoginView.init();
    }

    public void showHistoryLoginLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_SWITCH_ACCOUNT_VIEW,"");
        if (mLoginHistoryLayout == null) {
            mLoginHistoryLayout = new LoginHistoryLayout(tzContext, this);
        }
        mLoginHistoryLayout.init();
    }

    public void showAccountLoginLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_ACCOUNT_LOGIN_VIEW,"");
        if (mAccountLoginLayout == null) {
            mAccountLoginLayout = new AccountLoginLayout(tzContext, this);
        }
        mAccountLoginLayout.init();
    }

    public void showAccountRegisterLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_ACCOUNT_REG_VIEW,"");
        if (mAccountRegisterLayout == null) {
            mAccountRegisterLayout = new AccountRegisterLayout(tzContext, this);
        }
        mAccountRegisterLayout.init();
    }

    /**
     * setData runs before init so the list shows the array just passed, replacing any earlier
     * data; no view event is logged here.
     */
    public void showAccountListLayout(JSONArray data) {
        if (mAccountListLayout == null) {
            mAccountListLayout = new AccountListLayout(tzContext, this);
        }
        mAccountListLayout.setData(data);
        mAccountListLayout.init();
    }

    public void showAccountCheckBindLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_CHECK_ACCOUNT_BIND_PHONE_VIEW,"");
        if (mAccountCheckBindLayout == null) {
            mAccountCheckBindLayout = new AccountCheckBindLayout(tzContext, this);
        }
        mAccountCheckBindLayout.init();
    }

    public void showFindPwdPhoneCheckLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_ACCOUNT_FORGET_PWD_VIEW,"");
        if (mFindPwdPhoneCheckLayout == null) {
            mFindPwdPhoneCheckLayout = new FindPwdPhoneCheckLayout(tzContext, this);
        }
        mFindPwdPhoneCheckLayout.init();
    }

    public void showResetPwdLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_ACCOUNT_RESET_PWD_VIEW,"");
        if (mResetPwdLayout == null) {
            mResetPwdLayout = new FindPwdResetPwdLayout(tzContext, this);
        }
        mResetPwdLayout.init();
    }

    /**
     * Shows the CustomerServiceLayout screen.
     */
    public void showKfLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_KEFU_VIEW,"");
        if (mCustomerServiceLayout == null) {
            mCustomerServiceLayout = new CustomerServiceLayout(tzContext, this);
        }
        mCustomerServiceLayout.init();
    }

    /**
     * Opens a new standalone dialog on the owner activity each call, rather than a layout within
     * this dialog.
     */
    public void showProtocol(String url) {
        new ProtocolWebViewDialog(getOwnerActivity(),url).show();
    }

    /**
     * No log event is sent when the loading screen is shown.
     */
    public void showLoading(){
        if (mLoadingLayout == null){
            mLoadingLayout = new LoadingLayout(tzContext, this);
        }
        mLoadingLayout.init();
    }

    /**
     * Returns the same Bundle instance on every call, so changes made through it are shared by all
     * screens.
     */
    public Bundle getBundle() {
        return mBundle;
    }
}
