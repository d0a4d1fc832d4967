/*
 * Builds the account registration screen inside a login dialog and routes every tap on it.
 * initView inflates the layout into the dialog and sends all clicks to onClick. It also shows only
 * the third-party login icons named in the global config. onClick checks the account, password and
 * agreement box, then passes registration, WeChat or TapTap credentials to the AccountPresenter
 * made in initPresenter. The presenter answers through onPresentSuccess or onPresentError, keyed
 * by the ordinal of its Task enum. On success the user info is fetched and the dialog is closed,
 * and pwdHide tracks whether the password field is masked.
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

public class AccountRegisterLayout extends BaseLayout {

    /**
     * Host dialog for this screen: content view, navigation to other layouts, context and owner
     * activity all come from it.
     */
    private final LoginDialog mLoginDialog;
    private ImageView iv_back;
    private EditText edit_account, edit_pwd;
    private ImageView pwd_hide;
    private TextView account_agreement, privacy_agreement, kids_agreement;
    private CheckBox privacy_ck;
    private Button reg_bt;
    private TextView account_login;
    private View third_login_layout;
    private ImageView wechat_iv, taptap_iv,douyin_iv;

    /**
     * True while the password is masked; onClick changes it in the same branch as the
     * transformation method and the eye icon, so all three stay in step.
     */
    private boolean pwdHide;
    /**
     * Assigned in initPresenter; the register, WeChat and TapTap paths of onClick call into it.
     */
    private AccountPresenter presenter;

    public AccountRegisterLayout(Context mCtx, LoginDialog loginDialog) {
        super(mCtx);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // The layout and every id are looked up by resource name at runtime through LayoutUtil,
        // then the inflated view replaces the dialog's whole content.
        View viewRegister = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_login_register_view", "layout", mCtx), null);
        mLoginDialog.setContentView(viewRegister);
        iv_back = viewRegister.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        edit_account = viewRegister.findViewById(LayoutUtil.getIdByName("edit_account", "id", mCtx));
        edit_pwd = viewRegister.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx));
        pwd_hide = viewRegister.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx));
        privacy_ck = viewRegister.findViewById(LayoutUtil.getIdByName("privacy_ck", "id", mCtx));
        account_agreement = viewRegister.findViewById(LayoutUtil.getIdByName("tv_account_xieyi", "id", mCtx));
        privacy_agreement = viewRegister.findViewById(LayoutUtil.getIdByName("tv_yinsi_xieyi", "id", mCtx));
        kids_agreement = viewRegister.findViewById(LayoutUtil.getIdByName("tv_kids_xieyi", "id", mCtx));
        reg_bt = viewRegister.findViewById(LayoutUtil.getIdByName("reg_bt", "id", mCtx));
        account_login = viewRegister.findViewById(LayoutUtil.getIdByName("account_login", "id", mCtx));
        third_login_layout = viewRegister.findViewById(LayoutUtil.getIdByName("third_login_layout", "id", mCtx));
        wechat_iv = viewRegister.findViewById(LayoutUtil.getIdByName("wechat_iv", "id", mCtx));
        taptap_iv = viewRegister.findViewById(LayoutUtil.getIdByName("taptap_iv", "id", mCtx));
        douyin_iv = viewRegister.findViewById(LayoutUtil.getIdByName("douyin_iv", "id", mCtx));
        //密码输入限制，长度限制16
        EditTextInputFilter.inputFilter16(edit_pwd);
        // setFilters replaces any filters already on the account field, leaving the
        // ChineseInputFilter as the only one.
        edit_account.setFilters(new InputFilter[]{
                new ChineseInputFilter()
        });
        // Every listener is this object, so onClick tells the views apart by reference comparison
        // against these fields.
        iv_back.setOnClickListener(this);
        account_agreement.setOnClickListener(this);
        privacy_agreement.setOnClickListener(this);
        kids_agreement.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        reg_bt.setOnClickListener(this);
        account_login.setOnClickListener(this);
        wechat_iv.setOnClickListener(this);
        taptap_iv.setOnClickListener(this);
        douyin_iv.setOnClickListener(this);
        //默认隐藏，为了后面判断是否显示，密码显示/隐藏
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The masked state set on the line above is paired with the hide icon and pwdHide = true,
        // the starting point for the toggle in onClick.
        pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
        pwdHide = true;
        //少儿协议地址为空则不显示
        if (TextUtils.isEmpty(Global.getInstance().getChild_agreement_url())) {
            kids_agreement.setVisibility(View.GONE);
        }
        //设置协议勾选框
        AppUtils.setAgreementCheckBox(mLoginDialog.getContext(), privacy_ck, "accountReg");
        // With no configured methods the whole third-party row is hidden. Otherwise each entry can
        // reveal one icon: "weixin" or "weixin_pop" shows WeChat, and "taptap" shows TapTap only
        // if LoginManager reports TapTap login enabled.
        if (Global.getInstance().getThirdLoginMethods().length() == 0) {
            third_login_layout.setVisibility(View.GONE);
        } else {
            third_login_layout.setVisibility(View.VISIBLE);
            JSONArray thirdLoginJsonArray = Global.getInstance().getThirdLoginMethods();
            for(int i=0; i<thirdLoginJsonArray.length(); i++ ){
                try {
                    String methodLogin = thirdLoginJsonArray.getString(i);
                    if (methodLogin.equals("weixin") || methodLogin.equals("weixin_pop")) {
                        wechat_iv.setVisibility(View.VISIBLE);
                    } else if (methodLogin.equals("taptap")) {
                        if (LoginManager.getInstance().isTapLoginEnable(mCtx))
                            taptap_iv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A bad entry is only printed and the loop goes on to the next one.
                    e.printStackTrace();
                }
            }
        }
        // Logged once setup has finished, so the event marks a fully built view.
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_REGISTER_VIEW_COMPLETE,"");
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            // Back returns to the account login layout, the same target as the account_login link
            // below.
            mLoginDialog.showAccountLoginLayout();
        } else if (v == pwd_hide) {
            /*** 密码显示/隐藏切换功能 ***/
            if (pwdHide) {
                //显示密码
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_show", "drawable", mCtx));
                //设置为false
                pwdHide = false;
            } else {
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //当前为明文状态，切回密文并显示隐藏图标
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
                //设置为true
                pwdHide = true;
            }
            //光标移到末尾
            edit_pwd.setSelection(edit_pwd.getText().toString().length());
        } else if (v == reg_bt) {
            // Both values are trimmed, so input of only spaces counts as empty. Only emptiness is
            // checked here, and the checks run in a fixed order: with account "  " and password
            // "abc", the account trims to "" and the 1004 toast appears.
            String account = edit_account.getText().toString().trim();
            String pwd = edit_pwd.getText().toString().trim();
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
            // The agreement check comes after the field checks, so empty fields are reported
            // before a missing consent.
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // Loading is shown before the request goes out; onPresentSuccess and onPresentError
            // both dismiss it.
            showLoading();
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.REGISTER_REQUEST,account);
            presenter.doRegister(account,pwd);
        } else if (v == account_login) {
            mLoginDialog.showAccountLoginLayout();
        } else if (v == account_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.CLICK_REG_AGREEMENT,Global.getInstance().getRegister_agreement_url());
            mLoginDialog.showProtocol(Global.getInstance().getRegister_agreement_url());
        } else if (v == privacy_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.CLICK_PRIVACY_AGREEMENT,Global.getInstance().getPrivacy_agreement_url());
            mLoginDialog.showProtocol(Global.getInstance().getPrivacy_agreement_url());
        } else if (v == kids_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.CLICK_CHILD_AGREEMENT,Global.getInstance().getChild_agreement_url());
            mLoginDialog.showProtocol(Global.getInstance().getChild_agreement_url());
        } else if (v == wechat_iv) {
            // The click is logged before the agreement check, so clicks that are then refused
            // still appear in the log.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.CLICK_WECHAT_LOGIN,"");
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            JSONArray thirdLoginJsonArray = Global.getInstance().getThirdLoginMethods();
            // Each configured entry acts on its own. "weixin" starts the plugin login and passes
            // the returned string to presenter.wxLogin, while "weixin_pop" opens a
            // FallbackDownloadDialog. If both are listed, both happen.
            for(int i=0; i<thirdLoginJsonArray.length(); i++ ){
                try {
                    String methodLogin = thirdLoginJsonArray.getString(i);
                    if (methodLogin.equals("weixin")) {
                        WxLoginPlugin.getInstance().login(new TzCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                presenter.wxLogin(data);
                            }

                            @Override
                            public void onFail(int code, String data) {
                                // A failed WeChat login only shows the plugin's message; no
                                // loading was started on this path.
                                ToastUtils.showToast(mLoginDialog.getContext(), data, true);
                            }
                        });
                    }else if(methodLogin.equals("weixin_pop")){
                        FallbackDownloadDialog dialog = new FallbackDownloadDialog(mLoginDialog.getOwnerActivity());
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v == taptap_iv) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.CLICK_TAPTAP_LOGIN,"");
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The dialog's loading is shown before the TapTap availability check.
            mLoginDialog.showLoading();
            if (!LoginManager.getInstance().isTapLoginEnable(mLoginDialog.getOwnerActivity())) return;
            TapTapSdk.getInstance().login(mLoginDialog.getOwnerActivity(), new TzCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // The SDK result is parsed as JSON: "kid" is sent as the openId and
                        // "mac_key" as the access token. optString gives an empty string for a
                        // missing key, so only malformed JSON reaches the catch.
                        JSONObject jsonObject = new JSONObject(data);
                        String openId = jsonObject.optString("kid");
                        String accessToken = jsonObject.optString("mac_key");
                        presenter.tapLogin(openId, accessToken);
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        ToastUtils.showToast(mLoginDialog.getContext(), "解析tap登录数据失败", true);
                    }

                }

                @Override
                public void onFail(int code, String data) {
                    // Only code -1 shows the SDK's message, but every failure rebuilds the
                    // register layout through the dialog.
                    if (code == -1) {
                        ToastUtils.showToast(mLoginDialog.getContext(), data, true);
                    }
                    mLoginDialog.showAccountRegisterLayout();
                }
            });
        }
    }

    @Override
    public void onPresentError(int requestType, String errorMsg) {
        // Loading is always dismissed first. Only registration failures are logged, and a TapTap
        // failure also rebuilds the register layout. Every error, whatever the request type, then
        // goes to LoginManager.handleLoginFail.
        dismissLoading();
        // requestType is matched against the presenter's Task enum by ordinal.
        if (requestType == AccountPresenter.Task.ACCOUNT_REG.ordinal()) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.REGISTER_REQUEST_FAIL,errorMsg);
        } else if (requestType == AccountPresenter.Task.TAP_LOGIN.ordinal()) {
            mLoginDialog.showAccountRegisterLayout();
        }
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(), errorMsg);
    }

    @Override
    public void onPresentSuccess(int requestType, ResponseData data) {
        // Each of the three request types fetches user info from the response data and closes the
        // dialog; any other type only dismisses loading.
        dismissLoading();
        if (requestType == AccountPresenter.Task.ACCOUNT_REG.ordinal()) {
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            // Only the registration success is logged, with the response data as its payload.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.REGISTER_REQUEST_SUCCESS,data.getData());
            mLoginDialog.dismiss();
        } else if (requestType == AccountPresenter.Task.WX_LOGIN.ordinal()) {
            // WeChat success records this layout's name in Global before fetching user info.
            Global.getInstance().setWxLoginUI("AccountRegisterLayout");
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        } else if (requestType == AccountPresenter.Task.TAP_LOGIN.ordinal()) {
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        }


    }
}
