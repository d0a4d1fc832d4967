/*
 * Shows a network-error dialog built from the layout resource "tzcomm_dialog_net_err", found by
 * name at runtime. Back presses and outside touches cannot close it; only its "net_err_btn" button
 * dismisses it.
 */
package com.ralvenor.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class NetErrDialog extends BaseDialog {
    public NetErrDialog(Activity activity) {
        super(activity);
        int viewId = LayoutUtil.getIdByName("tzcomm_dialog_net_err", "layout", activity);
        View view = LayoutInflater.from(activity).inflate(viewId, null);
        setContentView(view);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The view id is resolved by name, and the cast needs that view to be a Button.
        Button btn = (Button) findViewById(LayoutUtil.getIdByName("net_err_btn", "id", activity));

        btn.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
    }
}
