/*
 * Second step of password recovery: the user enters a phone number, asks for an SMS code, then
 * submits the phone and the code for checking. Requests go through FindPwdPresenter, using the
 * account stored in the dialog's shared bundle. Results come back through onPresentSuccess or
 * onPresentError, which tell the two tasks apart by FindPwdPresenter.Task ordinals. A successful
 * code send starts a 60-second countdown that disables the send button. A verified check writes
 * the phone number and the returned sms_session into the bundle for the reset-password layout,
 * then switches the dialog to it.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.channel.ralvenor.module.login.presenter.FindPwdPresenter;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdPhoneCheckLayout extends BaseLayout {
    /**
     * Host dialog: provides the content view, the bundle that carries values between steps, and
     * navigation to the neighbouring layouts.
     */
    private final LoginDialog mLoginDialog;
    private FindPwdPresenter presenter;

    private ImageView iv_back;
    private TextView phone_tv;
    private EditText edit_phone,edit_vcode;
    private Button btn_sms,next_bt;

    /**
     * Current countdown, kept so that startTimer can cancel it before starting another.
     */
    private CountDownTimer mycount;
    /**
     * Last phone number read from the input; the value set on submit is the one saved as phoneNum
     * after a successful check.
     */
    private String phone;
    private ImageView clean_img;

    public FindPwdPhoneCheckLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // Resources are resolved by name at runtime through LayoutUtil, so the layout and view
        // names must match the packaged resources.
        View view = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_find_pwd_check_phone_view", "layout", mCtx), null);
        mLoginDialog.setContentView(view);
        iv_back = view.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        phone_tv = view.findViewById(LayoutUtil.getIdByName("phone_tv", "id", mCtx));
        edit_phone = view.findViewById(LayoutUtil.getIdByName("edit_phone", "id", mCtx));
        edit_vcode = view.findViewById(LayoutUtil.getIdByName("edit_vcode", "id", mCtx));
        btn_sms = view.findViewById(LayoutUtil.getIdByName("btn_sms", "id", mCtx));
        next_bt = view.findViewById(LayoutUtil.getIdByName("next_bt", "id", mCtx));
        clean_img = view.findViewById(LayoutUtil.getIdByName("clean_img", "id", mCtx));

        // The masked number comes from the bundle that an earlier step filled in, and is shown
        // only as a prompt while the user types the full number.
        String phoneMaskNum = mLoginDialog.getBundle().getString("phoneMaskNum");
        phone_tv.setText("为了您的账号安全，请完成手机号" + phoneMaskNum + "验证");

        iv_back.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        next_bt.setOnClickListener(this);
        clean_img.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new FindPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            mLoginDialog.showAccountCheckBindLayout();
        }else if (v == btn_sms) {
            // Only emptiness is checked here, after trimming whitespace.
            phone = edit_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入11位手机号[1002]", true);
                return;
            }
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_FORGET_PWD_VCOED_REQUEST,phone);
            String account = mLoginDialog.getBundle().getString("account");
            // The account was put into the bundle by an earlier step; the outcome arrives later as
            // the GET_VCODE task.
            presenter.getVCode(account ,phone );
        }else if (v == next_bt) {
            // The combined message appears only when both fields are empty; otherwise the checks
            // below report whichever field is missing.
            if (TextUtils.isEmpty(edit_phone.getText().toString().trim()) && TextUtils.isEmpty(edit_vcode.getText().toString().trim())) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入手机号和验证码[1007]", true);
                return;
            }
            if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入11位手机号[1002]", true);
                return;
            }
            if (TextUtils.isEmpty(edit_vcode.getText().toString().trim())) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入验证码[1008]", true);
                return;
            }

            // Read again on submit so that phone holds the number actually being verified, even if
            // it differs from the one the code was sent to.
            phone = edit_phone.getText().toString().trim();
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_FORGET_FIND_PWD_REQUEST, phone);
            String account = mLoginDialog.getBundle().getString("account");
            // The result arrives as the ACCOUNT_PHONE_CHECK task in onPresentSuccess or
            // onPresentError.
            presenter.findPwdPhoneCheck(phone, edit_vcode.getText().toString().trim());
        }else if (v == clean_img) {
            edit_phone.setText("");
        }
    }

    @Override
    public void onPresentError(int task, String msg) {
        // Both branches show the server message and log the failure under an action specific to
        // the task; other task values are ignored.
        if (task == FindPwdPresenter.Task.GET_VCODE.ordinal()) {
            ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
            // 发送验证码失败 log
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_FORGET_PWD_VCOED_REQUEST_FAIL,msg);
        }else if (task == FindPwdPresenter.Task.ACCOUNT_PHONE_CHECK.ordinal()) {
            ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
            // 校验失败 LOG
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_FORGET_FIND_PWD_REQUEST_FAIL,msg);
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {
        if (task == FindPwdPresenter.Task.GET_VCODE.ordinal()) {
            ToastUtils.showToast(mLoginDialog.getContext(), "已发送验证码", false);
            // 发送验证码成功 log
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_FORGET_PWD_VCOED_REQUEST_SUCCESS,responseData!=null? responseData.getData():"");
            // 60 seconds becomes a timer of 60000 ms that ticks every 1000 ms.
            startTimer(60l, btn_sms);
        }else if (task == FindPwdPresenter.Task.ACCOUNT_PHONE_CHECK.ordinal()) {
            try {
                // The callback alone does not mean success: the data must parse as JSON and
                // contain a non-empty sms_session.
                JSONObject jsonObject = new JSONObject(responseData.getData());
                String sms_session = jsonObject.optString("sms_session");
                // If sms_session is missing or empty, nothing happens: no toast and no navigation.
                if (!TextUtils.isEmpty(sms_session)){
                    // 校验成功 LOG
                    TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.ACCOUNT_FORGET_FIND_PWD_REQUEST_SUCCESS, responseData.getData());
                    // These are the bundle keys that the reset-password layout reads when it
                    // builds its request.
                    mLoginDialog.getBundle().putString("phoneNum", phone);
                    mLoginDialog.getBundle().putString("sms_session", sms_session);
                    mLoginDialog.showResetPwdLayout();
                    ToastUtils.showToast(mLoginDialog.getContext(), "验证成功，请输入新密码", false);
                }
            } catch (JSONException e) {
                // Data that cannot be parsed is only printed, so the user stays on this screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the timer holds only the button and not the layout. Disabling the button in the
     * constructor blocks repeat requests until onFinish enables it again.
     */
    static class MyCount extends CountDownTimer {
        Button btnSms;

        public MyCount(long millisInFuture, long countDownInterval,Button btn_sms) {
            super(millisInFuture, countDownInterval);
            this.btnSms = btn_sms;
            btnSms.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // 重置获取验证码文本
            btnSms.setText("发送验证码");
            btnSms.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Whole seconds left, rounded down: with 59400 ms remaining the button shows
                // "59s".
                btnSms.setText(millisUntilFinished / 1000 + "s");
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * duration 过期时间 单位 S
     */
    private void startTimer(long duration, Button btnSms){
        try {
            // Cancelling the previous timer keeps two countdowns from writing to the same button.
            if (mycount != null){
                mycount.cancel();
                mycount = null;
            }
            mycount = new MyCount(duration * 1000, 1000, btnSms);
            mycount.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
