/*
 * Builds a modal notice in its constructor that shows the cancellation tip text held by Global and
 * can be closed only through its OK button.
 */
package com.ralvenor.channel.ralvenor.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.utils.LayoutUtil;

public class CancelingDialog extends BaseDialog {

    /**
     * 构造方法
     * @param context 所属Activity
     */
    public CancelingDialog(Activity context) {
        super(context);
        // The view is inflated and set before any findViewById call because those lookups search
        // the content view; LayoutUtil resolves the layout and view ids by name at runtime.
        View view = LayoutInflater.from(tzContext)
                .inflate(LayoutUtil.getIdByName("tzsdk_dialog_canceling", "layout", tzContext), null);
        setContentView(view);

        // Back press and outside taps are both disabled, so the OK button is the only way to close
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tipsTv = findViewById(LayoutUtil.getIdByName("tz_canceling_tip_tv", "id", tzContext));
        tipsTv.setText(Global.getInstance().getCancellation_tips());

        Button okBtn = findViewById(LayoutUtil.getIdByName("tz_canceling_ok_btn", "id", tzContext));
        okBtn.setOnClickListener(v -> CancelingDialog.this.dismiss());
    }

    @Override
    public void show() {
        super.show();
    }
}
