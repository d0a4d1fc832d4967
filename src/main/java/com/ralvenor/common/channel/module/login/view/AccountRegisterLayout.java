/*
 * Provides the registration panel of LoginDialog. It inflates its layout into the dialog, lets the
 * user toggle whether the password is visible, checks the trimmed account and password, and
 * registers them through an AccountPresenter. A successful registration is handled like a login:
 * LoginManager fetches user info from the response and the dialog closes. Errors appear as toasts,
 * and a link returns the dialog to the account login panel.
 */
package com.ralvenor.common.channel.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.module.login.presenter.AccountPresenter;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.ToastUtils;

public class AccountRegisterLayout extends BaseLayout {
    private EditText edit_account, edit_pwd;
    private ImageView pwd_hide;
    private Button reg_bt;
    private TextView account_login;
    /**
     * Final, so the panel stays bound to the dialog it was created for.
     */
    private final LoginDialog mLoginDialog;
    private AccountPresenter presenter;
    /**
     * True while the password is masked. It must match both the field's transformation method and
     * the eye icon, because onClick decides which way to toggle from this flag alone.
     */
    private boolean pwdHide;

    /**
     * Takes the context separately, although the content is still placed into the given dialog.
     */
    public AccountRegisterLayout(Context context, LoginDialog loginDialog) {
        super(context);
        this.mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // Layout, widget and drawable ids are all resolved by name through LayoutUtil. The
        // inflated view replaces the dialog's whole content.
        View v = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzcomm_test_register_layout", "layout", mCtx), null);
        mLoginDialog.setContentView(v);
        edit_account = v.findViewById(LayoutUtil.getIdByName("edit_account", "id", mCtx)); //账户
        edit_pwd = v.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx)); //密码
        pwd_hide = v.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx)); //显示隐藏密码
        reg_bt = v.findViewById(LayoutUtil.getIdByName("reg_bt", "id", mCtx)); //注册
        account_login = v.findViewById(LayoutUtil.getIdByName("account_login", "id", mCtx)); //账号登录

        pwd_hide.setOnClickListener(this);
        reg_bt.setOnClickListener(this);
        account_login.setOnClickListener(this);
        // The field, the hide icon and pwdHide = true are all set to the masked state together, so
        // each time the view is set up it starts consistent.
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzcomm_login_pwd_hide", "drawable", mCtx));
        pwdHide = true;
    }

    @Override
    protected void initPresenter() {
        // A fresh presenter is attached to this layout, which receives its success and error
        // callbacks.
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap flips between states. When masked (true), HideReturnsTransformationMethod shows
        // the text, the icon changes to the show drawable and the flag becomes false; the next tap
        // restores PasswordTransformationMethod, the hide drawable and true.
        if (v == pwd_hide) {
            if (pwdHide) {
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzcomm_login_pwd_show", "drawable", mCtx));
                pwdHide = false;
            } else {
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzcomm_login_pwd_hide", "drawable", mCtx));
                pwdHide = true;
            }
            //光标在字尾
            edit_pwd.setSelection(edit_pwd.getText().toString().length());
        } else if (v == reg_bt) {
            // 注册
            String username = edit_account.getText().toString().trim();
            String password = edit_pwd.getText().toString().trim();
            // Trimmed values are checked, account first, and whitespace-only input is rejected
            // with a toast before any request. The trimmed values are also what gets registered,
            // so spaces at either end of a typed password are not part of it.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "账号不能为空", true);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "密码不能为空", true);
                return;
            }
            // Sends method "account_reg". The result returns through the same presenter callbacks
            // that login uses.
            presenter.doRegister(username, password);
        } else if (v == account_login) {
            // 返回账号登录界面
            mLoginDialog.showAccountLogin();
        }
    }

    @Override
    public void onPresentError(int currentTask, String error) {
        // The panel stays open with its input, so the user can correct the details and submit
        // again.
        Toast.makeText(mCtx, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * currentTask is not checked, because this panel only starts registration requests.
     */
    @Override
    public void onPresentSuccess(int currentTask, ResponseData data) {
        // 获取用户信息
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data);
        // The dialog closes after the registration response has been handed to LoginManager, so a
        // new account goes straight into the user-info step without a separate login.
        mLoginDialog.dismiss();
    }
}
