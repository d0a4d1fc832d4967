/*
 * Provides the account login panel of LoginDialog. It inflates its layout into the dialog, checks
 * that the trimmed account and password are non-empty and sends them through an AccountPresenter.
 * On success it asks LoginManager to fetch user info using the response and closes the dialog; on
 * failure it shows the error in a toast. The register link switches the dialog to the registration
 * panel.
 */
package com.ralvenor.common.channel.module.login.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.module.login.presenter.AccountPresenter;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.ToastUtils;

public class AccountLoginLayout extends BaseLayout {
    private EditText edit_account, edit_pwd;
    private ImageView pwd_hide;
    private Button login_bt;
    private TextView tv_username_register;
    private LinearLayout ly_username_register;
    private AccountPresenter presenter;
    private LoginDialog mLoginDialog;

    public AccountLoginLayout(LoginDialog dialog) {
        // The context comes from the dialog, so inflation and toasts use the dialog's context.
        super(dialog.getContext());
        mLoginDialog = dialog;
    }

    @Override
    protected void initView() {
        // Layout and widget ids are resolved by name through LayoutUtil. The inflated view becomes
        // the dialog's whole content, replacing whichever panel was shown before.
        View v = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzcomm_test_login_layout", "layout", mCtx), null);
        mLoginDialog.setContentView(v);
        edit_account = v.findViewById(LayoutUtil.getIdByName("edit_account", "id", mCtx)); //账户
        edit_pwd = v.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx)); //密码
        pwd_hide = v.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx)); //显示隐藏密码
        login_bt = v.findViewById(LayoutUtil.getIdByName("login_bt", "id", mCtx)); //登录
        tv_username_register = v.findViewById(LayoutUtil.getIdByName("tv_username_register", "id", mCtx)); //注册帐号
        pwd_hide.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_username_register.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // A fresh presenter is attached to this layout, which then receives its success and error
        // callbacks.
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view against the stored widget references.
        if (v == login_bt) {
            // 登录
            String username = edit_account.getText().toString().trim();
            String password = edit_pwd.getText().toString().trim();
            // Both fields are trimmed first, so whitespace-only input counts as empty: "  "
            // becomes "" and stops here. The account is checked before the password, and each
            // failure shows a toast and returns before any request is made.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "账号不能为空", true);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "密码不能为空", true);
                return;
            }

            // The outcome comes back through onPresentSuccess or onPresentError below.
            presenter.doLogin(username, password);
        }else if (v == tv_username_register) {
            // Switches the dialog to the registration panel, which replaces this panel's content.
            mLoginDialog.showRegisterLayout();
        }
    }


    @Override
    public void onPresentError(int currentTask, String error) {
        // The dialog stays open, so the user can edit the input and try again.
        Toast.makeText(mCtx, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * currentTask is not checked, because this panel only starts login requests.
     */
    @Override
    public void onPresentSuccess(int currentTask, ResponseData data) {
        // 获取用户信息
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data);
        // Closes the dialog once the login response has been handed to LoginManager's user-info
        // step.
        mLoginDialog.dismiss();
    }
}
