/*
 * Shows customer-service contact details in the login dialog. initView swaps the dialog content to
 * the service view, fills it with the configured detail text and logs the view with that same
 * text. The back button returns to the phone login view recorded in the dialog's bundle by
 * matching the stored int against LayoutBeforeCS ordinals, and closes the dialog when nothing
 * matches. The copy button puts separately configured text on the clipboard, and the presenter
 * hooks are left empty.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

public class CustomerServiceLayout extends BaseLayout {

    private LoginDialog mLoginDialog;
    private ImageView iv_back;
    private TextView kefu_tv;
    private TextView copy_bt;

    public CustomerServiceLayout(Context mCtx, LoginDialog loginDialog) {
        super(mCtx);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // Inflating here replaces the dialog's entire content, so leaving this screen means
        // another layout must set its own content.
        View customerServiceLayout = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_customer_service_view", "layout", mCtx), null);
        mLoginDialog.setContentView(customerServiceLayout);
        iv_back = customerServiceLayout.findViewById(LayoutUtil.getIdByName("iv_back", "id", mCtx));
        kefu_tv = customerServiceLayout.findViewById(LayoutUtil.getIdByName("kefu_tv", "id", mCtx));
        copy_bt = customerServiceLayout.findViewById(LayoutUtil.getIdByName("copy_bt", "id", mCtx));
        iv_back.setOnClickListener(this);
        copy_bt.setOnClickListener(this);
        kefu_tv.setText(Global.getInstance().getKf_detail());
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(),LogAction.KEFU_VIEW_COMPLETE, Global.getInstance().getKf_detail());
    }

    /**
     * The bundle stores these as ordinals, PhonePwdLoginView = 0 and PhoneSMSLoginLayout = 1, so
     * changing the order of the constants changes where back goes.
     */
    enum LayoutBeforeCS {
        PhonePwdLoginView,
        PhoneSMSLoginLayout
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            Bundle bundle = mLoginDialog.getBundle();
            // A missing key gives -1, which matches no constant, so the dialog is dismissed. A
            // stored 1 leads to the SMS login layout.
            int layoutBeforeCS = bundle.getInt("layout_before_cd", -1);
            if (layoutBeforeCS == LayoutBeforeCS.PhonePwdLoginView.ordinal()) {
                mLoginDialog.showPhonePWDLoginView();
            } else if (layoutBeforeCS == LayoutBeforeCS.PhoneSMSLoginLayout.ordinal()) {
                mLoginDialog.showPhoneSMSLoginLayout();
            } else {
                mLoginDialog.dismiss();
            }
        } else if (v == copy_bt) {
            // Copies getCustomer_cp_content, a value separate from the kf_detail text shown in
            // kefu_tv.
            AppUtils.copyStirng(mLoginDialog.getContext(),Global.getInstance().getCustomer_cp_content());
            ToastUtils.showToast(mLoginDialog.getContext(),"复制成功",false);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresentError(int requestType, String errorMsg) {

    }

    @Override
    public void onPresentSuccess(int requestType, ResponseData data) {

    }
}
