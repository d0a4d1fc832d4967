/*
 * Final step of password recovery: the user types a new password twice and submits it. The request
 * also carries the account, phone number and sms_session that earlier steps left in the dialog's
 * bundle. It goes through FindPwdPresenter.resetPwd. Every error callback counts as a reset
 * failure, and every success returns the dialog to account login. Each password field has an icon
 * that toggles visibility, with its state kept in pwdHide01 and pwdHide02. On devices whose brand
 * is VIVO, the fields use plain text input and masking is reapplied from those flags after every
 * edit.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.channel.ralvenor.module.login.presenter.FindPwdPresenter;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.channel.ralvenor.utils.EditTextInputFilter;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

public class FindPwdResetPwdLayout extends BaseLayout {
    private final LoginDialog mLoginDialog;
    private FindPwdPresenter presenter;

    /**
     * Back button, plus the visibility toggles for edit_pwd and edit_pwd_new in that order.
     */
    private ImageView iv_back,pwd_hide,pwd_hide_new;

    public FindPwdResetPwdLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_reset_pwd_view", "layout", mCtx), null);
        mLoginDialog.setContentView(view);
        iv_back = view.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        edit_pwd = view.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx));
        edit_pwd_new = view.findViewById(LayoutUtil.getIdByName("edit_pwd_new", "id", mCtx));
        pwd_hide= view.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx));
        pwd_hide_new= view.findViewById(LayoutUtil.getIdByName("pwd_hide_new", "id", mCtx));
        confirm_bt = view.findViewById(LayoutUtil.getIdByName("confirm_bt", "id", mCtx));

        EditTextInputFilter.inputFilter16(edit_pwd);
        EditTextInputFilter.inputFilter16(edit_pwd_new);

        String brand = DeviceUtils.getBrand();
        // equalsIgnoreCase makes the match case-insensitive, so "vivo" and "Vivo" take this branch
        // too.
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("VIVO")){
            EditTextInputFilter.inputFiltervivo16(edit_pwd);
            // TYPE_CLASS_TEXT without a password variation means the field no longer masks itself,
            // so the watchers below handle masking through the transformation method.
            edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
            edit_pwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Masking is reapplied from the current flag after each edit, then the caret
                    // is moved to the end so typing continues there.
                    setEditStatus(edit_pwd, pwdHide01);
                    edit_pwd.setSelection(edit_pwd.getText().toString().length());
                }
            });

            EditTextInputFilter.inputFiltervivo16(edit_pwd_new);
            edit_pwd_new.setInputType(InputType.TYPE_CLASS_TEXT);
            edit_pwd_new.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    setEditStatus(edit_pwd_new, pwdHide02);
                    edit_pwd_new.setSelection(edit_pwd_new.getText().toString().length());
                }
            });
        }

        iv_back.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        pwd_hide_new.setOnClickListener(this);
        confirm_bt.setOnClickListener(this);
    }


    @Override
    protected void initPresenter() {
        presenter = new FindPwdPresenter();
        presenter.attachView(this);
    }


    /**
     * True means the field is currently masked, and both fields start masked. Each flag is flipped
     * right after showPassword runs, so it matches what the field shows.
     */
    private boolean pwdHide01 = true;
    private boolean pwdHide02 = true;

    private EditText edit_pwd, edit_pwd_new;
    private Button confirm_bt;

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            mLoginDialog.showFindPwdPhoneCheckLayout();
        }else if (v == pwd_hide) {
            // showPassword acts on the state before the tap. With pwdHide01 true, the tap reveals
            // the text and the flag becomes false. A later VIVO edit then calls
            // setEditStatus(edit_pwd, false), which keeps the text revealed.
            showPassword(edit_pwd, pwd_hide, pwdHide01);
            pwdHide01 = !pwdHide01;
        }else if (v == pwd_hide_new) {
            showPassword(edit_pwd_new, pwd_hide_new, pwdHide02);
            pwdHide02 = !pwdHide02;
        }else if (v == confirm_bt) {
            // Checks run in order: first field empty, second field empty, then mismatch. The first
            // check that fails shows its message and stops the submit.
            String pwd = edit_pwd.getText().toString().trim();
            String pwdAgain = edit_pwd_new.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入6-16位密码[1005]", true);
                return;
            }
            if (TextUtils.isEmpty(pwdAgain)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请再次输入6-16位密码[1009]", true);
                return;
            }
            // The comparison uses trimmed values, so entries differing only in leading or trailing
            // spaces count as equal, and the trimmed value is what gets sent.
            if (!pwd.equals(pwdAgain)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "两次输入的密码不一致[1010]", true);
                return;
            }

            // The account comes from an earlier step; sms_session and phoneNum were stored by the
            // phone check layout after a verified code.
            String account = mLoginDialog.getBundle().getString("account");
            String sms_session = mLoginDialog.getBundle().getString("sms_session");
            String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
            // 重置密码 log
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_RESET_PWD_REQUEST, account);
            presenter.resetPwd(account, phoneNum, sms_session, pwd);
        }
    }

    @Override
    public void onPresentError(int task, String msg) {
        // The task id is not examined, so any error reported to this view is shown and logged as a
        // reset failure.
        ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
        // 重置密码失败 log
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_RESET_PWD_REQUEST_FAIL, msg);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {
        ToastUtils.showToast(mLoginDialog.getContext(), "重置密码成功，请重新登录", false);
        // 重置密码成功 log
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_RESET_PWD_REQUEST_SUCCESS, responseData!=null? responseData.getData():"");
        // On success the dialog goes back to account login, where the user signs in with the new
        // password.
        mLoginDialog.showAccountLoginLayout();
    }

    /**
     * Switches the field to the opposite of pwdHide: true reveals the text and sets the show icon,
     * false masks it and sets the hide icon. The caret is then moved to the end.
     */
    public void showPassword(final EditText editText, ImageView iv, boolean pwdHide){
        if (pwdHide) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_show", "drawable", mCtx));
        }else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
        }

        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Unlike showPassword, this applies the state pwdHide describes directly (true masks, false
     * reveals) and leaves the icon unchanged.
     */
    public void setEditStatus(EditText et, boolean pwdHide){
        if (pwdHide) {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
