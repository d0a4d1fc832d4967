/*
 * Shows the SDK login dialog and switches its content between the account login, registration and
 * login history panels. Each panel is built lazily on first request and then reused. init() is
 * called on every switch, and the panels call back into the dialog to change panels or to dismiss
 * it. An empty Bundle created with the dialog is exposed through getBundle().
 */
package com.ralvenor.common.channel.module.login;

import android.app.Activity;
import android.os.Bundle;

import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.channel.module.login.view.AccountLoginLayout;
import com.ralvenor.common.channel.module.login.view.AccountRegisterLayout;
import com.ralvenor.common.channel.module.login.view.LoginHistoryLayout;

public class LoginDialog extends BaseDialog {
    private AccountLoginLayout mAccountLoginLayout = null;
    private AccountRegisterLayout mRegisterLayout  = null;
    private LoginHistoryLayout    mLoginHistoryLayout;
    /**
     * Created once per dialog and never replaced, so every caller of getBundle() gets the same
     * instance.
     */
    private final Bundle          mBundle = new Bundle();

    /**
     * Opens on the account login panel, so the dialog has content as soon as it is constructed.
     */
    public LoginDialog(Activity ctx) {
        super(ctx);
        showAccountLogin();
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void showAccountLogin() {
        // The panel instance is created at most once per dialog; later calls only run init() on
        // that same object again.
        if (mAccountLoginLayout == null) mAccountLoginLayout = new AccountLoginLayout(this);
        mAccountLoginLayout.init();
    }

    public void showRegisterLayout() {
        // Unlike the login panel, the registration and history panels take the context separately
        // from the dialog.
        if (mRegisterLayout == null) mRegisterLayout = new AccountRegisterLayout(getContext(),this);
        mRegisterLayout.init();
    }

    public void showHistoryLoginLayout() {
        if (mLoginHistoryLayout == null) mLoginHistoryLayout = new LoginHistoryLayout(getContext(), this);
        mLoginHistoryLayout.init();
    }
}
