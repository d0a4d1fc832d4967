/*
 * Runs the SMS-code login screen inside the login dialog. It shows the phone number from the
 * dialog's bundle in masked form and asks the presenter to send a code. A countdown then hides the
 * request button until it runs out. Typed digits never stay in the EditText: an input filter moves
 * them into the vcode string and six digit boxes, and once six digits are held it calls the
 * presenter to log in and resets. Before this screen opens the password view or the
 * customer-service view, it writes the remaining countdown seconds to the bundle as limit_second,
 * and initView resumes the countdown from that value.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.channel.ralvenor.module.login.presenter.PhoneSmsPresenter;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneSMSLoginLayout extends BaseLayout {

    /**
     * Inflated only on the first initView call and reused after that, so the view keeps its state
     * when the dialog switches back to this layout.
     */
    private View phoneSMSLoginView;
    private TextView ts_tv;
    private TextView phone_tv;
    private TextView get_vcode_tv;
    private EditText vcode_edt;
    /**
     * Box i shows character i of vcode, so the array order must match the vcode_num0 to vcode_num5
     * ids.
     */
    private TextView[] vcodeTextViews;
    private LinearLayout vcode_ly;
    private TextView tv_pwd_login;
    private ImageView iv_back;
    private TextView kefu_tv;
    /**
     * At most one countdown is live, because startTimer cancels the old one before it creates a
     * new one.
     */
    private CountDownTimer mycount;
    private PhoneSmsPresenter mPresenter;

    private static long cd_time = 0;
    /**
     * Holds the digits entered so far, from 0 to 6 characters, and is the only record of the code
     * because the filter always hands an empty string back to the EditText.
     */
    private String vcode = "";
    private final LoginDialog mLoginDialog;

    public PhoneSMSLoginLayout(Context context, LoginDialog loginDialog){
        super(context);
        this.mLoginDialog = loginDialog;
    }

    @Override
    protected void initView(){
        if(phoneSMSLoginView == null){
            phoneSMSLoginView = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_login_phone_sms_view", "layout",mCtx),null);
        }
        // Set on every call so that coming back from another layout puts this view back into the
        // dialog.
        mLoginDialog.setContentView(phoneSMSLoginView);
        iv_back = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("iv_back","id",mCtx));
        phone_tv = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("phone_tv", "id",mCtx));
        ts_tv = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("ts_tv", "id",mCtx));
        get_vcode_tv = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("get_vcode_tv", "id",mCtx));
        vcode_edt = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_edt","id",mCtx));
        vcode_ly = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_ly","id",mCtx));
        tv_pwd_login = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("tv_pwd_login","id",mCtx));
        kefu_tv = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("kefu_tv","id",mCtx));

        vcodeTextViews = new TextView[6];
        vcodeTextViews[0] = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_num0", "id",mCtx));
        vcodeTextViews[1] = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_num1", "id",mCtx));
        vcodeTextViews[2] = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_num2", "id",mCtx));
        vcodeTextViews[3] = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_num3", "id",mCtx));
        vcodeTextViews[4] = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_num4", "id",mCtx));
        vcodeTextViews[5] = phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("vcode_num5", "id",mCtx));

        // This filter takes over normal text entry. Each keystroke or paste passes through
        // DigitCountInputFilter2, which updates vcode and the boxes.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new DigitCountInputFilter2();
        // 设置输入过滤器
        vcode_edt.setFilters(inputFilters);
        // Only asks the keyboard for digits; the filter still drops any source text that contains
        // a non-digit.
        vcode_edt.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Marks the first box as the current entry position.
        updateTextViewAtIndex(0);

        iv_back.setOnClickListener(this);
        get_vcode_tv.setOnClickListener(this);
        tv_pwd_login.setOnClickListener(this);
        kefu_tv.setOnClickListener(this);
        vcode_ly.setOnClickListener(this);

        // The EditText stays empty, so backspace deletes nothing through the filter and is handled
        // here instead. Only ACTION_DOWN counts, so one press removes one digit. For example,
        // vcode "123" clears box 2, becomes "12", and box 2 is highlighted. Returning false lets
        // the event carry on.
        vcode_edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode){
                    case KeyEvent.KEYCODE_DEL:
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            if(vcode.length() > 0){
                                vcodeTextViews[vcode.length() - 1].setText("");
                                vcode = vcode.substring(0,vcode.length()-1);
                                updateTextViewAtIndex(vcode.length());
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // The bundle is shared with the dialog's other layouts and can carry the phone number and
        // any remaining countdown.
        if (mLoginDialog.getBundle() != null){
            if(mLoginDialog.getBundle().containsKey("phoneNum")){
                String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
                if(!TextUtils.isEmpty(phoneNum)){
                    phone_tv.setText(SDKUtils.maskNumbers(phoneNum));
                }
            }
            // A positive limit_second resumes the cooldown. For example, with 42 seconds left when
            // the user opened the password view, the countdown restarts at 42s on return.
            if (mLoginDialog.getBundle().containsKey("limit_second") && mLoginDialog.getBundle().getLong("limit_second") > 0) {
                ts_tv.setVisibility(View.VISIBLE);
                get_vcode_tv.setVisibility(View.GONE);
                startTimer(mLoginDialog.getBundle().getLong("limit_second"),ts_tv,get_vcode_tv);
            } else {
                ts_tv.setVisibility(View.GONE);
                get_vcode_tv.setVisibility(View.VISIBLE);
            }
        }

        // When xfq_kf is 0, the customer-service row and its separator line are hidden.
        int xfq_kf =  Global.getInstance().getXfq_kf();
        if (xfq_kf == 0){
            View lineV= phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("line_v", "id",mCtx));
            lineV.setVisibility(View.GONE);
            View kefuLin= phoneSMSLoginView.findViewById(LayoutUtil.getIdByName("kefu_lin", "id",mCtx));
            kefuLin.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling first stops two timers from both writing to ts_tv. The timer runs for
     * seconds*1000 ms and ticks once per second.
     */
    private void startTimer(long seconds,TextView ts_tv,TextView get_vcode_tv) {
        ts_tv.setVisibility(View.VISIBLE);
        get_vcode_tv.setVisibility(View.GONE);
        try {
            if (mycount != null) {
                mycount.cancel();
                mycount = null;
            }
            mycount = new MyCount(seconds * 1000, 1000,ts_tv,get_vcode_tv);
            mycount.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PhoneSmsPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if(v == iv_back){
            mLoginDialog.showLoginHomeLayout();
        }else if(v == get_vcode_tv){
            // The number comes from the bundle rather than from an input field, and without one no
            // request is sent.
            String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
            if(TextUtils.isEmpty(phoneNum)) {
                ToastUtils.showToast(mLoginDialog.getContext(),"请输入11位手机号[1002]",true);
                return;
            }
            // 获取短信验证码
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE,phoneNum);
            // The result comes back in onPresentSuccess or onPresentError under the GET_VCODE
            // task.
            mPresenter.getVCode(phoneNum);

        }else if(v == tv_pwd_login){
            // ts_tv holds text such as "42s". Dropping the last character leaves 42, which is
            // stored as limit_second so the countdown carries over to the next layout.
            String ts_tv_text = ts_tv.getText().toString();
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_PHONE_PWD_LOGIN_VIEW,ts_tv_text);
            mLoginDialog.getBundle().putLong("limit_second",Long.parseLong(ts_tv_text.substring(0,ts_tv_text.length() - 1)));
            mLoginDialog.showPhonePWDLoginView();
        }else if(v == kefu_tv){
            String substring = ts_tv.getText().toString();
            mLoginDialog.getBundle().putLong("limit_second",Long.parseLong(substring.substring(0,substring.length() - 1)));
            // Records which layout the customer-service view should go back to, as the enum
            // ordinal.
            mLoginDialog.getBundle().putInt("layout_before_cd", CustomerServiceLayout.LayoutBeforeCS.PhoneSMSLoginLayout.ordinal());
            mLoginDialog.showKfLayout();
        }else if (v == vcode_ly) {
            // Tapping the digit row focuses the hidden EditText and opens the soft keyboard so
            // digits reach the filter.
            vcode_edt.requestFocus();
            InputMethodManager imm = (InputMethodManager) mLoginDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(vcode_edt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPresentError(int task, String e) {
        // Only login failures get the 832 log entry. Errors from either task go to
        // handleLoginFail.
        if(task == PhoneSmsPresenter.Task.PHONE_SMS_LOGIN.ordinal()){
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), 832, e);
        }
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(),e);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {
        // Status 200 means the code was sent: show a toast and start a 60-second cooldown. Any
        // other status shows the server message and logs it.
        if(task == PhoneSmsPresenter.Task.GET_VCODE.ordinal()){
            if(responseData.getStatus() == 200){

                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_SUCCESS,responseData.getData());
                ToastUtils.showToast(mLoginDialog.getContext(),"已发送验证码",false);
                // 开始计时
                startTimer(60,ts_tv,get_vcode_tv);
                return;
            }
            ToastUtils.showToast(mLoginDialog.getContext(),responseData.getMsg(),true);
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_FAIL,responseData.getMsg());
        }else if(task == PhoneSmsPresenter.Task.PHONE_SMS_LOGIN.ordinal()){
            // Logs 831 with the response data, then reads is_new, where 1 also logs a
            // registration. If the JSON does not parse, the error is ignored and login still goes
            // on to getUserInfo and dismisses the dialog.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), 831,responseData.getData());
            try {
                JSONObject jsonObject = new JSONObject(responseData.getData());
                int is_new = jsonObject.optInt("is_new");
                if (is_new == 1) {
                    TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_REGISTER_SUCCESS,responseData.getData());
                }
            } catch (JSONException ignored) {
            }
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(),responseData.getData());
            mLoginDialog.dismiss();
        }
    }

    /**
     * Static, so it keeps no reference to the layout. It only changes the two views passed in, and
     * it writes the remaining seconds to the shared static cd_time.
     */
    static class MyCount extends CountDownTimer {
        TextView ts_tv;
        TextView get_vcode_tv;

        public MyCount(long millisInFuture, long countDownInterval, TextView ts_tv, TextView get_vcode_tv) {
            super(millisInFuture, countDownInterval);

            this.ts_tv = ts_tv;
            this.get_vcode_tv = get_vcode_tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division gives whole seconds, so 59999 ms shows as "59s".
                ts_tv.setText((millisUntilFinished / 1000) + "s");
                cd_time = millisUntilFinished / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            ts_tv.setVisibility(View.GONE);
            get_vcode_tv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Turns each edit into an append on vcode and always returns an empty string, so the EditText
     * never holds text and vcode is the only copy.
     */
    class DigitCountInputFilter2 implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                String firstSixDigits;
                String regex = "\\d+";
                // Source text is accepted only if it is all digits, and only its first six are
                // kept. For example, pasting "123456789" gives "123456", while "12a" gives "" and
                // is dropped.
                if (source.toString().matches(regex)) {
                    if(source.toString().length() > 5){
                        firstSixDigits = source.toString().substring(0,6);
                    }else{
                        firstSixDigits = source.toString();
                    }
                } else {
                    firstSixDigits = "";
                }

                // 追加新的字符串
                if (vcode.length() > 5) {
                    return vcode;
                }
                // Append, then cap at six. For example, vcode "1234" plus a pasted "5678" gives
                // "12345678", which is cut to "123456".
                vcode = vcode + firstSixDigits;
                // 验证码最多6位
                if (vcode.length() > 6) {
                    vcode = vcode.substring(0, 6);
                }
                LogUtils.w("firstSixDigits === " + vcode);
                // 设置TextView的值
                if (vcode.length() > 0 && vcode.matches(regex)) {
                    // Fills boxes 0 to length-1. Boxes beyond that keep whatever text they already
                    // hold.
                    for (int i = 0; i < vcode.length(); i++) {
                        vcodeTextViews[i].setText(String.valueOf(vcode.charAt(i)));
                    }

                }

                // Six digits complete the code: log 830 with the phone number, start the presenter
                // login (the result comes back under PHONE_SMS_LOGIN), hide the keyboard, then
                // clear vcode and every box so a new code can be entered.
                if(vcode.length() > 5 && vcode.matches(regex)){
                    String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
                    TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), 830, phoneNum);
                    mPresenter.phoneSmsLogin(phoneNum,vcode);
                    // 隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) mLoginDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(vcode_edt.getWindowToken(), 0);
                    // 清空
                    vcode_edt.setText("");
                    vcode = "";
                    for (int i = 0; i < vcodeTextViews.length; i++) {
                        vcodeTextViews[i].setText("");
                    }
                }

                // Moves the highlight to the next empty box, which is box 0 after a completed code
                // has been cleared.
                updateTextViewAtIndex(vcode.length());

                // 输入由vcode保存，EditText本身不接收内容
                return "";
            }catch (Exception e) {
                LogUtils.e("DigitCountInputFilter2 filter error: " + e.getMessage());
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Draws the highlighted background on the box at index and the normal one on all others. An
     * index of 6 or more matches no box, so none is highlighted.
     */
    private void updateTextViewAtIndex(int index) {
        try {
            for (int i = 0; i < vcodeTextViews.length; i++) {
                if (i == index) {
                    vcodeTextViews[index].setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_m_edit_sl_bold", "drawable", mCtx));
                } else {
                    vcodeTextViews[i].setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_m_edit_bg", "drawable", mCtx));
                }
            }
        } catch (Exception e) {
            LogUtils.e("updateTextViewAtIndex error: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
