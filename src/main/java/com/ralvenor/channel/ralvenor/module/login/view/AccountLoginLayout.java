/*
 * Shows the account-and-password login screen inside the login dialog, along with any third-party
 * login buttons that the global config enables. initView inflates the layout by resource name,
 * makes it the dialog's content, binds every control to this class's onClick, and sets visibility
 * from Global settings. onClick validates input and the agreement checkbox, then hands work to the
 * AccountPresenter or to the WeChat/TapTap SDK wrappers. The presenter reports back through
 * onPresentSuccess/onPresentError, keyed by the ordinal of an AccountPresenter.Task value. On
 * success, user info is loaded and the dialog is closed.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.base.dialog.FallbackDownloadDialog;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.channel.ralvenor.module.login.presenter.AccountPresenter;
import com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.channel.ralvenor.utils.ChineseInputFilter;
import com.ralvenor.channel.ralvenor.utils.EditTextInputFilter;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.plugin.TapTapSdk;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 账号登录布局
 */

public class AccountLoginLayout extends BaseLayout {

    // title
    private ImageView iv_back;

    private EditText edit_account;
    private EditText edit_pwd;
    private ImageView pwd_hide;
    /**
     * True while the password is masked. The pwd_hide click handler flips it, and it must stay in
     * step with edit_pwd's transformation method and pwd_hide's drawable.
     */
    private boolean pwdHide;

    /**
     * Agreement checkbox that gates password, WeChat and TapTap logins; its initial state is set
     * by AppUtils.setAgreementCheckBox with the "accountLogin" key.
     */
    private CheckBox privacy_ck;
    private TextView account_agreement;
    private TextView privacy_agreement;
    private TextView kids_agreement;

    private Button login_bt;
    private TextView tv_username_register;

    private TextView find_pwd;

    private LinearLayout ly_username_register; //用户名注册
    /**
     * Container for the third-party icons, hidden as a whole when Global lists no third-party
     * login methods.
     */
    private View third_login_layout; //第三方登录
    private ImageView wechat_iv;
    private ImageView douyin_iv;
    private ImageView taptap_iv;

    private AccountPresenter presenter;
    /**
     * Host dialog that owns the content view and performs every navigation between login layouts;
     * each navigation from here goes through its show* methods.
     */
    private final LoginDialog mLoginDialog;

    public AccountLoginLayout(Context context,LoginDialog loginDialog) {
        super(context);
        this.mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // Layout and view ids are looked up by name at runtime, so a renamed resource surfaces as
        // a failed lookup, not a compile error.
        View view = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_login_account_view", "layout", mCtx), null);
        mLoginDialog.setContentView(view);

        iv_back = view.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        edit_account = view.findViewById(LayoutUtil.getIdByName("edit_account", "id", mCtx));
        edit_pwd = view.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx));
        pwd_hide = view.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx));

        privacy_ck = view.findViewById(LayoutUtil.getIdByName("privacy_ck", "id", mCtx));
        account_agreement = view.findViewById(LayoutUtil.getIdByName("tv_account_xieyi", "id", mCtx));
        privacy_agreement = view.findViewById(LayoutUtil.getIdByName("tv_yinsi_xieyi", "id", mCtx));
        kids_agreement = view.findViewById(LayoutUtil.getIdByName("tv_kids_xieyi", "id", mCtx));

        login_bt = view.findViewById(LayoutUtil.getIdByName("login_bt", "id", mCtx));
        tv_username_register = view.findViewById(LayoutUtil.getIdByName("tv_username_register", "id", mCtx));
        find_pwd = view.findViewById(LayoutUtil.getIdByName("find_pwd", "id", mCtx));

        ly_username_register = view.findViewById(LayoutUtil.getIdByName("ly_username_register", "id", mCtx));
        third_login_layout = view.findViewById(LayoutUtil.getIdByName("third_login_layout", "id", mCtx));
        wechat_iv = view.findViewById(LayoutUtil.getIdByName("wechat_iv", "id", mCtx));
        taptap_iv = view.findViewById(LayoutUtil.getIdByName("taptap_iv", "id", mCtx));
        douyin_iv = view.findViewById(LayoutUtil.getIdByName("douyin_iv", "id", mCtx));

        // Applies the project's 16-character password filter helper to the password field.
        EditTextInputFilter.inputFilter16(edit_pwd);

        // setFilters replaces any filters already on the account field, leaving ChineseInputFilter
        // as its only filter.
        edit_account.setFilters(new InputFilter[]{new ChineseInputFilter()});


        iv_back.setOnClickListener(this);
        account_agreement.setOnClickListener(this);
        privacy_agreement.setOnClickListener(this);
        kids_agreement.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_username_register.setOnClickListener(this);
        find_pwd.setOnClickListener(this);
        wechat_iv.setOnClickListener(this);
        taptap_iv.setOnClickListener(this);
        douyin_iv.setOnClickListener(this);

        // Starts masked, with the drawable and the pwdHide flag set to match, so the first toggle
        // click reveals the text.
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide","drawable",mCtx));
        pwdHide = true;

        // The kids agreement link is hidden when no child agreement URL is configured, so its
        // click handler never opens an empty URL.
        if (TextUtils.isEmpty(Global.getInstance().getChild_agreement_url())) {
            kids_agreement.setVisibility(View.GONE);
        }

        // Username registration is shown only when the config value equals exactly 1; any other
        // value hides it.
        if (Global.getInstance().getAccpwd_reg() == 1){
            tv_username_register.setVisibility(View.VISIBLE);
        } else {
            tv_username_register.setVisibility(View.GONE);
        }

        // 第三方登录
        if (Global.getInstance().getThirdLoginMethods().length() == 0) {
            third_login_layout.setVisibility(View.GONE);
        } else {
            third_login_layout.setVisibility(View.VISIBLE);
            // Wechat and TapTap icons are only ever switched to visible here, so they keep
            // whatever visibility the layout XML gives them unless a matching entry appears.
            JSONArray thirdLoginArray = Global.getInstance().getThirdLoginMethods();

            for (int i = 0; i < thirdLoginArray.length(); i++) {
                try {
                    String method = thirdLoginArray.getString(i);
                    // Both "weixin" and "weixin_pop" show the same WeChat icon; which flow runs is
                    // decided again on click.
                    if (method.equals("weixin") || method.equals("weixin_pop")) {
                        wechat_iv.setVisibility(View.VISIBLE);
                    } else if (method.equals("taptap")) {
                        // A "taptap" entry alone is not enough; LoginManager must also report
                        // TapTap login as enabled for this context.
                        if(LoginManager.getInstance().isTapLoginEnable(mCtx)){
                            taptap_iv.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        AppUtils.setAgreementCheckBox(mLoginDialog.getContext(),privacy_ck,"accountLogin");
    }

    @Override
    protected void initPresenter() {
        // Creates the presenter and attaches this layout as its view so results come back through
        // onPresentSuccess/onPresentError.
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            mLoginDialog.showLoginHomeLayout();
        } else if (v == login_bt) {
            // Both fields are trimmed first, so input made only of spaces counts as empty; for
            // example, "  ab  " is sent as "ab".
            String account = edit_account.getText().toString().trim();
            String pwd = edit_pwd.getText().toString().trim();
            // Checks run in a fixed order and stop at the first failure: both empty gives 1003,
            // then account empty gives 1004, then password empty gives 1005, then an unchecked
            // agreement gives 1001. Only emptiness is tested here.
            if (TextUtils.isEmpty(account) && TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请先输入账号和密码[1003]", true);
                return;
            }
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入6-16位账号[1004]", true);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入6-16位密码[1005]", true);
                return;
            }
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }

            // The loading indicator shown here is dismissed in onPresentSuccess or onPresentError
            // when the presenter answers.
            showLoading();
            presenter.doLogin(account, pwd);
        } else if (v == pwd_hide) {
            // Toggles between plain and masked display, swapping the eye drawable and the flag
            // together.
            if (pwdHide) {
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_show", "drawable", mCtx));
                pwdHide = false;
            } else {
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
                pwdHide = true;
            }
            // Places the cursor at the end of the text after the display change; for example, with
            // 8 characters the cursor goes to position 8.
            edit_pwd.setSelection(edit_pwd.getText().toString().length());
        } else if (v == tv_username_register) {
            // Logs the registration click before switching the dialog to the register layout.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_ACCOUNT_REG,"");
            mLoginDialog.showAccountRegisterLayout();
        } else if (v == find_pwd) {
            mLoginDialog.showAccountCheckBindLayout();
        } else if (v == account_agreement) {
            // Each agreement link logs its own action and then asks the dialog to show the
            // configured URL.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_REG_AGREEMENT,"");
            mLoginDialog.showProtocol(Global.getInstance().getRegister_agreement_url());
        } else if (v == privacy_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_PRIVACY_AGREEMENT,"");
            mLoginDialog.showProtocol(Global.getInstance().getPrivacy_agreement_url());
        } else if (v == kids_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_CHILD_AGREEMENT,"");
            mLoginDialog.showProtocol(Global.getInstance().getChild_agreement_url());
        } else if (v == wechat_iv ) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_WECHAT_LOGIN,"");
            // The click is logged even when the agreement is unchecked and the login is refused.
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The config array is scanned again at click time, so the chosen flow follows the
            // current Global list, not the state seen in initView.
            JSONArray thirdLoginArray = Global.getInstance().getThirdLoginMethods();
            for (int i = 0; i < thirdLoginArray.length(); i++) {
                try {
                    String method = thirdLoginArray.getString(i);
                    // "weixin" starts the SDK login; the string it returns on success is passed to
                    // presenter.wxLogin, and a failure only shows the SDK message.
                    if (method.equals("weixin")) {
                        WxLoginPlugin.getInstance().login(new TzCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                presenter.wxLogin(result);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
                            }
                        });
                    } else if (method.equals("weixin_pop")) {
                        // "weixin_pop" opens the fallback download dialog instead of starting a
                        // WeChat login.
                        new FallbackDownloadDialog(mLoginDialog.getOwnerActivity()).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v == taptap_iv) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_TAPTAP_LOGIN,"");
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The dialog's loading indicator is shown before the TapTap enable check and the SDK
            // call.
            mLoginDialog.showLoading();
            if(!LoginManager.getInstance().isTapLoginEnable(mLoginDialog.getOwnerActivity())){
                return;
            }
            // TapTap login runs against the owner activity; its result arrives asynchronously in
            // the callback below.
            TapTapSdk.getInstance().login(mLoginDialog.getOwnerActivity(), new TzCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The success payload is parsed as JSON. Its "kid" and "mac_key" values
                        // are read with optString, so a missing key yields an empty string rather
                        // than an exception.
                        JSONObject json = new JSONObject(result);
                        String kid = json.optString("kid");
                        String macKey = json.optString("mac_key");
                        presenter.tapLogin(kid, macKey);
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        ToastUtils.showToast(mLoginDialog.getContext(), "解析tap登录数据失败", true);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Only code -1 shows the SDK message to the user. Every failure path then
                    // rebuilds the account login layout.
                    if (code == -1) {
                        ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
                    }
                    mLoginDialog.showAccountLoginLayout();
                }
            });
        }
    }

    @Override
    public void onPresentError(int presentTask, String msg) {
        // Failure handling is shared by all tasks: loading is dismissed and the message goes to
        // LoginManager.handleLoginFail.
        dismissLoading();
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(),msg);

        // After a TapTap failure the account login layout is shown again, which resets this screen
        // after the dialog-level loading shown for TapTap.
        if(presentTask == AccountPresenter.Task.TAP_LOGIN.ordinal()){
            mLoginDialog.showAccountLoginLayout();
        }
    }

    @Override
    public void onPresentSuccess(int presentTask, ResponseData data) {
        dismissLoading();
        // Task ids are the ordinals of AccountPresenter.Task, so these checks rely on the
        // presenter passing the ordinal of the same enum.
        if (presentTask == AccountPresenter.Task.ACCOUNT_LOGIN.ordinal()) {
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        } else if(presentTask == AccountPresenter.Task.WX_LOGIN.ordinal()){
            // The WeChat success path records this layout as the WeChat login UI in Global before
            // loading user info.
            Global.getInstance().setWxLoginUI("AccountLoginLayout");
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        } else if(presentTask == AccountPresenter.Task.TAP_LOGIN.ordinal()){
            // All three login types end the same way: the response data is passed to
            // LoginManager.getUserInfo and the dialog is dismissed.
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        }
    }

}
