/*
 * Builds a blocking network-error notice in its constructor that closes only through its single
 * button.
 */
package com.ralvenor.channel.ralvenor.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class NetErrDialog extends BaseDialog {

    /**
     * 构造方法
     * @param context 所属Activity
     */
    public NetErrDialog(Activity context) {
        super(context);
        // Content is set in the constructor rather than in onCreate, so the button lookup below
        // finds its view right away.
        View view = LayoutInflater.from(tzContext)
                .inflate(LayoutUtil.getIdByName("tzsdk_dialog_net_err", "layout", tzContext), null);
        setContentView(view);

        // With both cancel paths off, a back press or outside tap leaves the dialog open until the
        // button is pressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Button okBtn = findViewById(LayoutUtil.getIdByName("net_err_btn", "id", tzContext));
        okBtn.setOnClickListener(v -> NetErrDialog.this.dismiss());
    }

    @Override
    public void show() {
        super.show();
    }
}
