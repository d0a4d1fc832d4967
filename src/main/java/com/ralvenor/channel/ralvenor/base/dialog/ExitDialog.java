/*
 * Asks the user to confirm leaving. Cancel closes the dialog, while exit passes the string
 * "success" to the callback given through setListener. Views are built in onCreate, which Android
 * runs on the first show, so the listener has to be set before the exit button is tapped.
 */
package com.ralvenor.channel.ralvenor.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.common.utils.LayoutUtil;

/**
 * @description: 退出界面<br>
 */
public class ExitDialog extends BaseDialog {
    private Button cancel_bt,exit_bt;

    /**
     * 成功退出接口
     */
    private TzCallback<String> listener;
    public ExitDialog(Activity context) {
        super(context);
    }
    public void setListener(TzCallback<String> listener){
        this.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(tzContext).
                inflate(LayoutUtil.getIdByName("tzsdk_exit_view","layout",tzContext),null));

        cancel_bt = findViewById(LayoutUtil.getIdByName("cancel_bt","id",tzContext));
        exit_bt = findViewById(LayoutUtil.getIdByName("exit_bt","id",tzContext));

        // Turning off cancelable blocks both back press and outside taps, so only the two buttons
        // respond.
        setCancelable(false);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitDialog.this.dismiss();
            }
        });
        exit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit does not dismiss the dialog itself; closing it is left to whoever receives
                // the callback.
                listener.onSuccess("success");
            }
        });

    }
}
