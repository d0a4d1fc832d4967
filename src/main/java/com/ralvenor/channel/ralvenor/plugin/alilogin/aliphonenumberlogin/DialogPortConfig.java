/*
 * Configures a centred, dialog-style one-tap phone-number login page on the PhoneNumberAuthHelper
 * inherited from BaseUIConfig. The constructor keeps the package name, the login listener and the
 * agreement URLs taken from the launch Bundle. configAuthPage then registers a click listener for
 * the SDK's UI event codes, replaces any earlier custom registrations with one action-bar layout,
 * and applies an AuthUIConfig of 305 by 250 centred on the screen. Agreement taps open
 * ProtocolActivity, and the cancel-type events notify the IALiLoginListener before the login page
 * is quit.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.ralvenor.channel.ralvenor.module.common.ProtocolActivity;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPortConfig extends BaseUIConfig {
    private final String TAG = "DialogPortConfig";
    private String mPackageName;
    private IALiLoginListener listener;
    /**
     * Each agreement URL defaults to an empty string when its key is absent from the Bundle.
     */
    private String register_agreement_url;
    private String privacy_agreement_url;
    private String child_agreement_url;


    /**
     * paramsBundle must not be null, since getString is called on it directly; listener may be
     * null because every use of it is null-checked.
     */
    public DialogPortConfig(Activity activity, PhoneNumberAuthHelper authHelper, IALiLoginListener listener, Bundle paramsBundle) {
        super(activity, authHelper);
        mPackageName = activity.getPackageName();
        this.listener = listener;
        register_agreement_url = paramsBundle.getString("register_agreement_url", "");
        privacy_agreement_url = paramsBundle.getString("privacy_agreement_url", "");
        child_agreement_url = paramsBundle.getString("child_agreement_url", "");
    }

    @Override
    public void configAuthPage() {

        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // A missing or malformed payload leaves an empty JSONObject, so the opt reads
                // below fall back to their defaults instead of throwing.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    case "700002": {
                        // isChecked defaults to true, so an event without that field shows
                        // nothing; only an explicit false shows the toast.
                        if (!jsonObject.optBoolean("isChecked", true)) {
                            ToastUtils.showToast(mActivity, "请阅读并同意相关协议和政策条款[1001]", true);
                        }
                        break;
                    }
                    case "700004": {
                        Log.e(TAG, "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        String title = jsonObject.optString("name", "协议");
                        String url = jsonObject.optString("url", "");
                        // An agreement without a URL is ignored. Otherwise its name, defaulting to
                        // 协议, and its URL go to ProtocolActivity as extras. The Intent is built
                        // with the SDK's context but started from mActivity.
                        if (TextUtils.isEmpty(url))
                            return;
                        Intent middleIntent = new Intent(context, ProtocolActivity.class);
                        middleIntent.putExtra("url", url);
                        middleIntent.putExtra("title", title);
                        mActivity.startActivity(middleIntent);
                        break;
                    }
                    // Only logged; the box state is not stored here.
                    case "700003": {
                        //checkbox状态变化
                        Log.e(TAG, "checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;
                    }
                    // The listener hears of the cancel before quitLoginPage closes the page.
                    case "700000": {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        mAuthHelper.quitLoginPage();
                        break;
                    }
                    // Both codes take the same path as 700000; only the log line differs.
                    case "700010":
                    case "700011": {
                        if (code.equals("700011")) {
                            Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        } else {
                            Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        }

                        if (listener != null) {
                            listener.onCancel();
                        }

                        mAuthHelper.quitLoginPage();
                        break;
                    }
                }
            }
        });


        //移除自定义布局
        mAuthHelper.removeAuthRegisterXmlConfig();
        // All four kinds of custom registration are cleared first, so only the action-bar layout
        // added below stays registered when configAuthPage runs again.
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removePrivacyAuthRegisterViewConfig();
        mAuthHelper.removePrivacyRegisterXmlConfig();

        updateScreenSize();
        int dialogWidth = 305;
        int dialogHeight = 250;
        // The offsets centre the dialog using the inherited screen sizes read after
        // updateScreenSize. On a 360 by 640 dp screen, x = (360 - 305) / 2 = 27 and y = (640 -
        // 250) / 2 = 195. Integer division drops the half dp when the difference is odd.
        int dialogOffsetX = (mScreenWidthDp - dialogWidth) / 2;
        int dialogOffsetY = (mScreenHeightDp - dialogHeight) / 2;

        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(LayoutUtil.getIdByName("tzsdk_custom_port_dialog_action_bar", "layout", mActivity), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                }).build());
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // ROTATION_90 and ROTATION_270 give a landscape lock, and 0 or 180 give portrait, so the
        // page opens in the orientation the activity has now.
        int phoneOri = (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Android 8.0 上跟随下层 Activity 的方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            phoneOri = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        //自定义授权页面
        AuthUIConfig uiConfig = new AuthUIConfig.
                Builder().
                setStatusBarHidden(true).
                setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION).
                setNavHidden(true).
                setDialogWidth(dialogWidth).
                setDialogHeight(dialogHeight).
                setDialogBottom(false).
                setDialogOffsetY(dialogOffsetY).
                setDialogOffsetX(dialogOffsetX).
                setProtocolAction("com.aliqin.mytel.protocolWeb").
                setPackageName(mPackageName).
                setWebNavColor(Color.parseColor("#f88b3d")).
                setWebNavTextSizeDp(18).
                setVendorPrivacyPrefix("《").
                setVendorPrivacySuffix("》").
                setNumFieldOffsetY(7).
                setNumberSizeDp(25).
                setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL).
                setLogBtnWidth(275).
                setLogBtnHeight(30).
                setLogBtnMarginLeftAndRight(15).
                setLogBtnTextSizeDp(15).
                setLogBtnText("本机号码一键登录").
                setLogBtnOffsetY(47).
                setLogBtnBackgroundPath("tzsdk_orange_btn_style").
                setPrivacyBefore("已阅读并同意").
                setAppPrivacyOne("《用户协议》", register_agreement_url).
                setAppPrivacyTwo("《隐私政策》", privacy_agreement_url).
                setAppPrivacyColor(Color.GRAY,Color.parseColor("#f88b3d")).
                setPrivacyConectTexts(new String[]{"及", "、", "、", "、", "及"}).
                setPrivacyOperatorIndex(2).
                setPrivacyState(false).
                setPrivacyOffsetY(92).
                setPrivacyTextSize(10).
                setProtocolGravity(Gravity.LEFT).
                protocolNameUseUnderLine(true).
                setUncheckedImgPath("tzsdk_checkbox_off_img"). //checkbox未勾选样式
                setCheckedImgPath("tzsdk_checkbox_on_img"). //checkbox勾选样式
                setSwitchAccHidden(false).
                setSwitchAccText("其他登录方式").
                setSwitchAccTextColor(Color.parseColor("#f88b3d")).
                setSwitchOffsetY(140).
                setSwitchAccTextSize(12).
                setSloganHidden(true).
                setLogBtnToastHidden(true).
                setTapAuthPageMaskClosePage(false).
                setScreenOrientation(phoneOri).
                create();
        // The config uses the dialog size and offsets computed above and the first two agreement
        // URLs from the Bundle. setPrivacyState(false) starts the agreement box unchecked, the
        // state whose isChecked false value the 700002 branch reacts to.
        // setTapAuthPageMaskClosePage(false) keeps a tap on the dimmed area outside the dialog
        // from closing the page.
        mAuthHelper.setAuthUIConfig(uiConfig);

    }
}
