/*
 * Confirmation dialog for hiding the floating control: OK calls the listener's hide and then
 * closes, while cancel only closes.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class HideFloatDialog extends BaseDialog {
    private Button cancel_bt, exit_bt;
    private IresultListener listener;

    public HideFloatDialog(Activity context, IresultListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through tzContext from BaseDialog.
        setContentView(LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName("tzsdk_hide_float_view", "layout", tzContext), null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        cancel_bt = findViewById(LayoutUtil.getIdByName("cancel_bt", "id", tzContext));
        exit_bt = findViewById(LayoutUtil.getIdByName("ok_bt", "id", tzContext));

        // Not cancelable, so back presses and outside touches leave it open until a button is
        // pressed.
        setCancelable(false);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null, since it is called without a check, and it runs
                // before dismiss.
                listener.hide();
                dismiss();
            }
        });
    }


    /**
     * Receives only a confirmed choice; cancel never reaches it.
     */
    public interface IresultListener {
        void hide();
    }
}
