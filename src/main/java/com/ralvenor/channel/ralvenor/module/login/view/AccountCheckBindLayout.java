/*
 * Password-recovery panel where the user enters an account and the app checks whether that account
 * has a bound phone. It inflates its layout as the login dialog's whole content view, and it gets
 * a FindPwdPresenter in initPresenter. Pressing next trims the account, logs the request and hands
 * the account to the presenter. The result handlers log the outcome and parse the response. A
 * bound account puts the masked phone and the account in the dialog's bundle, then switches to the
 * phone-check layout; an unbound one only shows a toast.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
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
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码部分：输入账号，校验是否绑定手机 面板
 */
public class AccountCheckBindLayout extends BaseLayout{

    private final LoginDialog mLoginDialog;
    private ImageView iv_back;
    private EditText edit_account;
    private Button next_bt;
    private FindPwdPresenter presenter;
    /**
     * Set on each next click and read again in onPresentSuccess, so the bundle receives the value
     * from the most recent click.
     */
    private String account;//账号

    public AccountCheckBindLayout(Context context, LoginDialog mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
    }

    @Override
    protected void initView() {
        // The layout is inflated with no parent and set as the dialog's entire content, so this
        // panel replaces whatever the dialog showed before. IDs are resolved by name at runtime
        // through LayoutUtil.
        View view = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_find_account_check_view", "layout", mCtx),null);
        mLoginDialog.setContentView(view);
        iv_back = view.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        edit_account = view.findViewById(LayoutUtil.getIdByName("edit_account", "id", mCtx));
        next_bt = view.findViewById(LayoutUtil.getIdByName("next_bt", "id", mCtx));
        iv_back.setOnClickListener(this);
        next_bt.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new FindPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            //返回登录
            mLoginDialog.showAccountLoginLayout();

        } else if (v == next_bt) {
            // Only whitespace is trimmed; an empty account is not rejected here and is logged and
            // sent as is.
            account = edit_account.getText().toString().trim();
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CHECK_ACCOUNT_BIND_PHONE_REQUEST,account);
            presenter.doAccBindCheck(account);//校验账号是否绑定手机号
        }
    }

    @Override
    public void onPresentError(int requestCode, String errMsg) {
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CHECK_ACCOUNT_BIND_PHONE_REQUEST_FAIL, errMsg);
        ToastUtils.showToast(mLoginDialog.getContext(), errMsg, true);
    }

    @Override
    public void onPresentSuccess(int requestCode, ResponseData data) {
        try {
            //{"is_bind":true、false,"phone":"中间为*的手机号"}
            JSONObject object = new JSONObject(data.getData());
            // optBoolean gives false when "is_bind" is missing or not a boolean, so such a
            // response takes the not-bound branch; optString gives "" for a missing "phone".
            boolean isBind = object.optBoolean("is_bind");//是否绑定手机
            String phoneMaskNum = object.optString("phone");//已绑定手机号码中间为*形式
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CHECK_ACCOUNT_BIND_PHONE_REQUEST_SUCCESS, data.getData());
            if (isBind){
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_BINDED_PHONE, data.getData());
                // The bundle is filled before the layout switch so the phone-check layout can read
                // "phoneMaskNum" and "account".
                mLoginDialog.getBundle().putString("phoneMaskNum",phoneMaskNum);
                mLoginDialog.getBundle().putString("account",account);
                mLoginDialog.showFindPwdPhoneCheckLayout();//进行手机验证
            }else {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_NOT_BINDED_PHONE, data.getData());
                ToastUtils.showToast(mLoginDialog.getContext(), "账号未绑定手机号，请联系客服处理[1006]", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
