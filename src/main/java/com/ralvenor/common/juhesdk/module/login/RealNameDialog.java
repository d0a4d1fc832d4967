package com.ralvenor.common.juhesdk.module.login;

import android.app.Activity;
import android.os.Bundle;

import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.juhesdk.module.login.view.AddictionRemindLayout;
import com.ralvenor.common.juhesdk.module.login.view.RealNameAuthLayout;

import org.json.JSONObject;

public class RealNameDialog extends BaseDialog {

    /**
     * Created with the dialog; callers put values in it before show.
     */
    private final Bundle mBundle = new Bundle();

    public RealNameDialog(Activity ctx) {
        super(ctx);
    }

    private RealNameAuthLayout mRealNameAuthLayout;
    private AddictionRemindLayout mAddictionRemindLayout;

    public Bundle getBundle() {
        return mBundle;
    }

    public void showRealNameAuthLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_NAME_AUTHENTICATION_VIEW, "");
        // Each layout is built once per dialog and re-initialised on every call.
        if (mRealNameAuthLayout == null) {
            mRealNameAuthLayout = new RealNameAuthLayout(tzContext, this);
        }
        mRealNameAuthLayout.init();
    }

    public void showAddictionRemindLayout(JSONObject data) {
        // data is used only when the layout is first built; later calls keep the first data.
        if (mAddictionRemindLayout == null) {
            mAddictionRemindLayout = new AddictionRemindLayout(tzContext, this, data);
        }
        mAddictionRemindLayout.init();
    }

}
