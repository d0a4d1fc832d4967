/*
 * Shows the phone-number entry screen of the login dialog. It inflates its layout into the shared
 * LoginDialog, then uses the Global configuration and the plugins to decide whether the back
 * button, the account link, the kids agreement and the third-party icons are shown. It routes
 * clicks on those views. A valid number is stored in phoneNum and sent to PhoneSmsPresenter to
 * request a verification code, while WeChat and TapTap logins go through their plugins first and
 * then through the same presenter. The presenter answers through onPresentSuccess and
 * onPresentError, keyed by the ordinal of its Task enum. Those callbacks either switch the dialog
 * to the SMS screen, passing phoneNum and limit_second in the dialog bundle, or hand the returned
 * data to LoginManager and close the dialog.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ralvenor.channel.ralvenor.module.GameSDKDataConfig;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.channel.ralvenor.module.login.presenter.PhoneSmsPresenter;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AliOauthLoginPlugin;
import com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.channel.ralvenor.utils.EditTextInputFilter;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.plugin.TapTapSdk;
import com.ralvenor.common.utils.ChannelUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHomeLayout extends BaseLayout {

    /**
     * Inflated only once and kept, so a repeated initView reuses the same view tree and only
     * attaches it to the dialog again.
     */
    private View loginHomeView;

    private PhoneSmsPresenter mPresenter;

    /**
     * The owning dialog, through which this screen switches screens, reaches the shared bundle,
     * shows loading and dismisses.
     */
    private final LoginDialog mLoginDialog;
    private ImageView iv_back;
    private EditText edit_phone;
    private TextView kids_agreement;
    private TextView privacy_agreement;
    private TextView account_agreement;
    private CheckBox privacy_ck;
    private TextView account_login;
    private Button next_bt;
    private ImageView clean_img;
    private View third_login_layout;
    private ImageView wechat_iv;
    private ImageView taptap_iv;
    private ImageView douyin_iv;
    /**
     * Holds the number last sent for a code; it is set only after validation in onClick and read
     * in onPresentSuccess, so it must be assigned before getVCode is called.
     */
    private String phoneNum;

    public LoginHomeLayout(Context context, LoginDialog dialog) {
        super(context);
        this.mLoginDialog = dialog;
    }

    @Override
    protected void initView() {
        if (loginHomeView == null)
            loginHomeView = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_login_home_view", "layout", mCtx), null);
        // Replaces whatever screen the dialog showed before with this one.
        mLoginDialog.setContentView(loginHomeView);

        iv_back = loginHomeView.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        edit_phone = loginHomeView.findViewById(LayoutUtil.getIdByName("edit_phone", "id", mCtx));
        privacy_ck = loginHomeView.findViewById(LayoutUtil.getIdByName("privacy_ck", "id", mCtx));
        account_agreement = loginHomeView.findViewById(LayoutUtil.getIdByName("tv_account_xieyi", "id", mCtx));
        privacy_agreement = loginHomeView.findViewById(LayoutUtil.getIdByName("tv_yinsi_xieyi", "id", mCtx));
        kids_agreement = loginHomeView.findViewById(LayoutUtil.getIdByName("tv_kids_xieyi", "id", mCtx));
        next_bt = loginHomeView.findViewById(LayoutUtil.getIdByName("tz_next", "id", mCtx));
        account_login = loginHomeView.findViewById(LayoutUtil.getIdByName("account_login", "id", mCtx));
        // A view status of 1 turns the link into a registration prompt, and onClick checks the
        // same value to open the register screen instead of the account login screen.
        if (Global.getInstance().getViewStatus() == 1) {
            account_login.setText("手机不在身边？可使用帐号注册");
        }
        clean_img = loginHomeView.findViewById(LayoutUtil.getIdByName("clean_img", "id", mCtx));
        third_login_layout = loginHomeView.findViewById(LayoutUtil.getIdByName("third_login_layout", "id", mCtx));
        wechat_iv = loginHomeView.findViewById(LayoutUtil.getIdByName("wechat_iv", "id", mCtx));
        taptap_iv = loginHomeView.findViewById(LayoutUtil.getIdByName("taptap_iv", "id", mCtx));
        douyin_iv = loginHomeView.findViewById(LayoutUtil.getIdByName("douyin_iv", "id", mCtx));

        // 手机号输入框的输入限制
        EditTextInputFilter.inputFilter11(edit_phone);
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field holds text: typing "1" makes it
                // visible, and deleting the last digit hides it again.
                if (s.length() == 0) {
                    clean_img.setVisibility(View.GONE);
                } else {
                    clean_img.setVisibility(View.VISIBLE);
                }
            }
        });

        // Every clickable child shares this layout as its listener, and onClick tells them apart
        // by reference identity.
        iv_back.setOnClickListener(this);
        next_bt.setOnClickListener(this);
        account_login.setOnClickListener(this);
        account_agreement.setOnClickListener(this);
        privacy_agreement.setOnClickListener(this);
        kids_agreement.setOnClickListener(this);
        clean_img.setOnClickListener(this);
        wechat_iv.setOnClickListener(this);
        taptap_iv.setOnClickListener(this);
        douyin_iv.setOnClickListener(this);

        // 没有儿童协议链接时隐藏
        if (TextUtils.isEmpty(Global.getInstance().getChild_agreement_url())) {
            kids_agreement.setVisibility(View.GONE);
        }

        // 账号登录按钮处理
        if (Global.getInstance().getAccpwd_status() == 1) {
            account_login.setVisibility(View.VISIBLE);
        } else {
            account_login.setVisibility(View.GONE);
        }
        // 一键登录、sdk登录
        if (AccountUtils.haveAccount(mLoginDialog.getContext())
                || AliOauthLoginPlugin.getInstance().isInitSuccess()) {
            // The back button appears when a stored account exists or the one-tap phone login
            // plugin initialised; its click hands off to the channel's own login.
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }

        // Third-party methods arrive as a JSON array of strings. An empty array hides the whole
        // row; otherwise "weixin" or "weixin_pop" shows the WeChat icon, and "taptap" shows the
        // TapTap icon only when LoginManager reports Tap login enabled. Icons that are not matched
        // keep the visibility set in the layout.
        if (Global.getInstance().getThirdLoginMethods().length() == 0) {
            third_login_layout.setVisibility(View.GONE);
        } else {
            third_login_layout.setVisibility(View.VISIBLE);
            JSONArray array = Global.getInstance().getThirdLoginMethods();
            for (int i = 0; i < array.length(); i++) {
                try {
                    String method = array.getString(i);
                    if (method.equals("weixin") || method.equals("weixin_pop")) {
                        wechat_iv.setVisibility(View.VISIBLE);
                    } else if (method.equals("taptap")) {
                        if (LoginManager.getInstance().isTapLoginEnable(mCtx)) {
                            taptap_iv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A bad entry is printed and skipped, so the remaining entries are still
                    // processed.
                    e.printStackTrace();
                }
            }
        }

        // Sets up the agreement checkbox under the "homeLogin" key; the code request, WeChat and
        // TapTap actions all stop with a toast until it is checked.
        AppUtils.setAgreementCheckBox(mLoginDialog.getContext(), privacy_ck, "homeLogin");

        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.LOGIN_HOME_VIEW_COMPLETE, "");
    }

    @Override
    protected void initPresenter() {
        // The presenter reports its results back to this layout through onPresentSuccess and
        // onPresentError.
        mPresenter = new PhoneSmsPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog and turns auto-login off before calling the channel's login; any
        // exception from the channel API is only printed.
        if (v == iv_back) {
            mLoginDialog.dismiss();
            GameSDKDataConfig.setIsAutoLogin(mLoginDialog.getOwnerActivity(), false);
            try {
                ChannelUtils.getChannelApi(mLoginDialog.getOwnerActivity()).login(mLoginDialog.getOwnerActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == next_bt) {
            // Checks run in this order: empty, length other than 11, first digit not 1, agreement
            // unchecked, and each failure shows its toast and stops. For example, "21234567890"
            // passes the length check but fails the prefix check.
            String phone = edit_phone.getText().toString().trim();
            if (phone.length() == 0) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入11位手机号[1002]", true);
                return;
            }
            if (phone.length() != 11) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入正确格式的手机号[1016]", true);
                return;
            }
            if (!phone.startsWith("1")) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入正确格式的手机号[1016]", true);
                return;
            }
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // Stored before the request so that onPresentSuccess can put this same number into the
            // bundle.
            phoneNum = phone;
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE, phoneNum);
            mPresenter.getVCode(phoneNum);
        } else if (v == account_login) {
            // Uses the same view-status test as initView, so the link opens the screen its text
            // describes.
            if (Global.getInstance().getViewStatus() == 1) {
                // 弹出注册的ui
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_ACCOUNT_REG, "");
                mLoginDialog.showAccountRegisterLayout();
            } else {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_ACCOUNT_LOGIN_VIEW, "");
                mLoginDialog.showAccountLoginLayout();
            }
        } else if (v == account_agreement) {
            // 显示协议
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_REG_AGREEMENT, Global.getInstance().getRegister_agreement_url());
            mLoginDialog.showProtocol(Global.getInstance().getRegister_agreement_url());

        } else if (v == privacy_agreement) {
            // 显示协议
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_PRIVACY_AGREEMENT, Global.getInstance().getPrivacy_agreement_url());
            mLoginDialog.showProtocol(Global.getInstance().getPrivacy_agreement_url());

        } else if (v == kids_agreement) {
            // 显示协议
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_CHILD_AGREEMENT, Global.getInstance().getChild_agreement_url());
            mLoginDialog.showProtocol(Global.getInstance().getChild_agreement_url());
        } else if (v == clean_img) {
            edit_phone.setText("");
        } else if (v == wechat_iv) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_WECHAT_LOGIN, "");

            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // Acts on each matching entry: "weixin" starts the WeChat plugin login and passes its
            // result string to the presenter, while "weixin_pop" opens a FallbackDownloadDialog
            // instead.
            JSONArray array = Global.getInstance().getThirdLoginMethods();
            for (int i = 0; i < array.length(); i++) {
                try {
                    String method = array.getString(i);
                    if (method.equals("weixin")) {
                        WxLoginPlugin.getInstance().login(new TzCallback<String>() {
                            @Override
                            public void onSuccess(String text) {
                                mPresenter.wxLogin(text);
                            }

                            @Override
                            public void onFail(int errCode, String msg) {
                                // A plugin failure only shows its message, and the screen stays as
                                // it is.
                                ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
                            }
                        });
                    } else if (method.equals("weixin_pop")) {
                        new FallbackDownloadDialog(mLoginDialog.getOwnerActivity()).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } else if (v == taptap_iv) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_TAPTAP_LOGIN, "");
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // Loading is shown before the enable check and the SDK call; the failure callback and
            // onPresentError bring the dialog back to this screen with showLoginHomeLayout.
            mLoginDialog.showLoading();
            if (!LoginManager.getInstance().isTapLoginEnable(mLoginDialog.getOwnerActivity())) {
                return;
            }
            TapTapSdk.getInstance().login(mLoginDialog.getOwnerActivity(), new TzCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    // The TapTap result is a JSON string whose kid and mac_key fields are
                    // forwarded; optString gives an empty string for a missing field, so only
                    // unparsable text reaches the catch.
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        String kid = jsonObject.optString("kid");
                        String mac_key = jsonObject.optString("mac_key");
                        mPresenter.tapLogin(kid, mac_key);
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        ToastUtils.showToast(mLoginDialog.getContext(), "解析tap登录数据失败", true);
                    }
                }

                @Override
                public void onFail(int errCode, String msg) {
                    // Only error code -1 shows the message, but every failure returns the dialog
                    // to the home screen.
                    if (errCode == -1) {
                        ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
                    }
                    mLoginDialog.showLoginHomeLayout();
                }
            });
        }
    }

    @Override
    public void onPresentError(int task, String errMsg) {
        ToastUtils.showToast(mCtx, errMsg, true);
        // Every error is shown as a toast, and only a failed TapTap login also brings the home
        // screen back.
        if (task == PhoneSmsPresenter.Task.TAP_LOGIN.ordinal()) {
            mLoginDialog.showLoginHomeLayout();
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        if (task == PhoneSmsPresenter.Task.GET_VCODE.ordinal()) {
            // Saved before the status check, so the SMS screen can read the number whether it
            // opens after success or after an error.
            mLoginDialog.getBundle().putString("phoneNum", phoneNum);
            // A status of 200 opens the SMS screen with a 60-second limit_second for its
            // countdown.
            if (data.getStatus() == 200) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "短信验证码已发送，请注意查收", false);
                mLoginDialog.getBundle().putLong("limit_second", 60);
                mLoginDialog.showPhoneSMSLoginLayout();
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_SUCCESS, data.getData());
            } else {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_FAIL, data.getMsg());
                ToastUtils.showToast(mLoginDialog.getContext(), data.getMsg(), true);
                // This status carries a JSON payload whose limit_second replaces the default. For
                // example, data {"limit_second":42} opens the SMS screen counting from 42; if the
                // payload does not parse, the screen does not switch.
                if (data.getStatus() == -7003) {
                    // 获取验证码频繁
                    try {
                        JSONObject jsonObject = new JSONObject(data.getData());
                        long limit_second = jsonObject.getInt("limit_second");
                        mLoginDialog.getBundle().putLong("limit_second", limit_second);
                        mLoginDialog.showPhoneSMSLoginLayout();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (data.getStatus() == 2005) {
                    ToastUtils.showToast(mCtx, data.getMsg(), true);

                } else if (data.getStatus() == -7000) {
                    ToastUtils.showToast(mCtx, data.getMsg(), true);
                } else {
                    mLoginDialog.showPhoneSMSLoginLayout();
                }
            }

        } else if (task == PhoneSmsPresenter.Task.WX_LOGIN.ordinal()) {
            // Records this layout as where WeChat login started, then passes the presenter's data
            // string to LoginManager.
            Global.getInstance().setWxLoginUI("LoginHomeLayout");
            // 拿到免登录的string
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        } else if (task == PhoneSmsPresenter.Task.TAP_LOGIN.ordinal()) {
            // TapTap success follows the same path as WeChat but does not set the WeChat UI
            // marker.
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        }
    }
}
