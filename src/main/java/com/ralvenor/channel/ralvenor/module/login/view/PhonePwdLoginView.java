/*
 * Shows the password step of phone login. It reads the phone number that an earlier screen stored
 * in the dialog bundle under "phoneNum", takes a password and sends both to AccountPresenter. The
 * presenter answers through onPresentSuccess, which passes the returned data to LoginManager and
 * closes the dialog, or through onPresentError, which logs the message and hands it to
 * LoginManager's failure handling. Other clicks switch the dialog to the SMS screen or the
 * customer service screen. The pwdHide flag tracks whether the field is masked and is changed
 * together with the icon.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.channel.ralvenor.module.login.presenter.AccountPresenter;
import com.ralvenor.channel.ralvenor.utils.EditTextInputFilter;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

public class PhonePwdLoginView extends BaseLayout {

    private View mRootView;
    private final LoginDialog mLoginDialog;
    private ImageView iv_back;
    private EditText edit_pwd;
    private ImageView pwd_hide;
    /**
     * True while the password is masked; initView resets it to true along with the mask and the
     * icon.
     */
    private boolean pwdHide;
    private Button login_bt;
    private TextView tv_vcode_login;
    private TextView kefu_tv;
    private TextView phone_tv;
    private AccountPresenter presenter;

    /**
     * Takes its context from the dialog's tzContext rather than from a separate argument.
     */
    public PhonePwdLoginView(LoginDialog dialog) {
        super(dialog.tzContext);
        this.mLoginDialog = dialog;
    }

    @Override
    protected void initView() {
        // Inflated only once, so returning to this screen reuses the same views.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_login_phone_pwd_view", "layout", mCtx), null);
        }

        mLoginDialog.setContentView(mRootView);
        iv_back = mRootView.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        edit_pwd = mRootView.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx));
        pwd_hide = mRootView.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx));
        login_bt = mRootView.findViewById(LayoutUtil.getIdByName("login_bt", "id", mCtx));
        tv_vcode_login = mRootView.findViewById(LayoutUtil.getIdByName("tv_vcode_login", "id", mCtx));
        kefu_tv = mRootView.findViewById(LayoutUtil.getIdByName("kefu_tv", "id", mCtx));
        phone_tv = mRootView.findViewById(LayoutUtil.getIdByName("phone_tv", "id", mCtx));

        EditTextInputFilter.inputFilter16(edit_pwd);
        iv_back.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_vcode_login.setOnClickListener(this);
        kefu_tv.setOnClickListener(this);

        // Each initView starts masked, so a password that was shown is hidden again when the
        // screen is rebuilt.
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
        pwdHide = true;

        // When getXfq_kf returns 0, the customer-service link and its separator line are hidden,
        // so kefu_tv cannot be clicked.
        if (Global.getInstance().getXfq_kf() == 0) {
            mRootView.findViewById(LayoutUtil.getIdByName("line_v", "id", mCtx)).setVisibility(View.GONE);
            mRootView.findViewById(LayoutUtil.getIdByName("kefu_lin", "id", mCtx)).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            mLoginDialog.showPhoneSMSLoginLayout();
        } else if (v == pwd_hide) {
            if (pwdHide) {
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_show", "drawable", mCtx));
                pwdHide = false;
            } else {
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
                pwdHide = true;
            }
            // Places the cursor after the last character once the mask has been toggled.
            edit_pwd.setSelection(edit_pwd.getText().toString().length());
        } else if (v == login_bt) {
            String pwd = edit_pwd.getText().toString().trim();
            // Only an empty password, or one made only of spaces, is rejected here before the
            // request.
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入6-16位密码[1005]", true);
                return;
            }
            // Uses the number stored in the bundle under "phoneNum" when the code was requested on
            // the home screen.
            String phone = mLoginDialog.getBundle().getString("phoneNum");
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_PWD_LOGIN_REQUEST, phone);
            presenter.doPhonePwdLogin(phone, pwd);
        } else if (v == tv_vcode_login) {
            mLoginDialog.showPhoneSMSLoginLayout();
        } else if (v == kefu_tv) {
            mLoginDialog.showKfLayout();
            // Stores which screen opened customer service as the ordinal of LayoutBeforeCS under
            // "layout_before_cd".
            mLoginDialog.getBundle().putInt("layout_before_cd", CustomerServiceLayout.LayoutBeforeCS.PhonePwdLoginView.ordinal());
        }
    }

    @Override
    public void onPresentError(int task, String errMsg) {
        // Logs the failure before LoginManager handles the message.
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_PWD_LOGIN_REQUEST_FAIL, errMsg);
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(), errMsg);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        // Logs the returned data, then LoginManager takes it to fetch the user info, and the
        // dialog closes.
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_PWD_LOGIN_REQUEST_SUCCESS, data.getData());
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
        mLoginDialog.dismiss();
    }
}
