/*
 * Full-screen loading dialog inherited from BaseDialog, inflating a layout looked up by name at
 * runtime. Touches outside do not close it, and back is ignored.
 */
package com.ralvenor.channel.ralvenor.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ralvenor.common.utils.LayoutUtil;

public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Activity context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName("tzsdk_loading_dailog", "layout", tzContext),null));
    }
}
