/*
 * Shows the saved account with a countdown before auto login, letting the player step into manual
 * login instead. The displayed name and icon come from saved user info and the registration type
 * in Global. If the timer runs out, the dialog closes and AutoCallBack.finish lets the caller
 * continue. Tapping switch cancels the timer, turns off the auto-login flag and opens LoginDialog
 * on the history view when accounts are saved, or on the home view when none are.
 */
package com.ralvenor.channel.ralvenor.module.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.channel.ralvenor.module.GameSDKDataConfig;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONObject;

public class AutoLoginDialog extends BaseDialog {

    private TextView tv_username;
    private TextView tv_switch;
    private ImageView iv_type_icon;
    private int countDown = 3;//倒计时秒
    /**
     * Passed to CountDownTimer, so it is read as milliseconds; it is fixed when the dialog is
     * constructed.
     */
    private final long TIME = Global.getInstance().getAutoTime();//自动登录的显示时间
    private CountDownTimer countDownTimer;
    private AutoCallBack autoCallBack;

    public AutoLoginDialog(Activity activity, AutoCallBack autoCallBack) {
        super(activity);
        this.autoCallBack = autoCallBack;
        // init starts the timer, so the countdown begins at construction rather than at show().
        init();
    }

    protected void init() {
        this.setContentView(LayoutInflater.from(tzContext).inflate(
            LayoutUtil.getIdByName("tzsdk_auto_login_view", "layout",
                tzContext), null));
        tv_username = findViewById(LayoutUtil.getIdByName(
            "tv_username", "id", tzContext));
        tv_switch = findViewById(LayoutUtil.getIdByName(
            "tv_switch", "id", tzContext));
        iv_type_icon = findViewById(LayoutUtil.getIdByName(
            "iv_type_icon", "id", tzContext));



        JSONObject userInfo = SDKDataConfig.getUserInfo(getContext());
        if (userInfo != null) {

            String name = userInfo.optString("name");//用户名字
            String phone = userInfo.optString("phone");//注册手机号
            // optInt gives 0 when the key is absent, so only an explicit 1 shows the masked phone;
            // anything else shows the name, which optString turns into "" if missing.
            int phone_bind = userInfo.optInt("phone_bind");
            if(phone_bind == 1){
                //绑定了手机
                tv_username.setText(SDKUtils.maskNumbers(phone));
            } else {
                tv_username.setText(name);
            }
        } else {
            tv_username.setText("");
        }

        int regSdkId = Global.getInstance().getRegSdkId();
        // Type 2 gets the phone icon; type 1 and any other value get the user icon.
        if (regSdkId == 1) {
            iv_type_icon.setImageDrawable(tzContext.getResources()
                .getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img",
                    "drawable", tzContext)));
        } else if (regSdkId == 2) {
            iv_type_icon.setImageDrawable(tzContext.getResources()
                .getDrawable(LayoutUtil.getIdByName("tzsdk_phone_icon_img",
                    "drawable", tzContext)));
        } else {
            iv_type_icon.setImageDrawable(tzContext.getResources()
                .getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img",
                    "drawable", tzContext)));

        }
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TZHttpManager.getInstance().sdkLog(getContext(),LogAction.CLICK_AUTO_LOGIN_SWITCH,"");
                // Cancelling first stops onFinish from dismissing again and calling
                // autoCallBack.finish after the player has chosen to switch.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                dismiss();

                // Clears the stored auto-login flag before opening manual login.
                GameSDKDataConfig.setIsAutoLogin(getContext(),false);
                LoginDialog loginDialog = new LoginDialog(getOwnerActivity());
                if (AccountUtils.haveAccount(getContext())) { // 游戏账号
                    loginDialog.showHistoryLoginLayout();
                    loginDialog.show();
                } else { // 新游戏账号
                    loginDialog.showLoginHomeLayout();
                    loginDialog.show();
                }
            }
        });

        // onTick does nothing; only onFinish matters, so with TIME at 3000 the dialog closes and
        // finish is called about 3 seconds after construction.
        countDownTimer = new CountDownTimer(TIME, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                TZHttpManager.getInstance().sdkLog(getContext(),LogAction.AUTO_LOGIN_COUNTDOWN_OVER,"");
                dismiss();
                autoCallBack.finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void show() {
        super.show();
        // The configured duration is logged as a string alongside the shown event.
        TZHttpManager.getInstance().sdkLog(getContext(),LogAction.SHOW_AUTO_LOGIN_VIEW,TIME+"");
    }

    public interface AutoCallBack{
        void finish();
    }
}
