/*
 * Shows a loading dialog that fills its window with a layout looked up by resource name, and that
 * a tap outside it does not close.
 */
package com.ralvenor.common.channel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class ProgressDialog
  extends BaseDialog
{
  public ProgressDialog(Activity activity)
  {
    super(activity, android.R.style.Theme_Dialog);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    getWindow().setAttributes(getWindow().getAttributes());
    super.onCreate(savedInstanceState);
    setCanceledOnTouchOutside(false);
    View contentView = LayoutInflater.from(getContext()).inflate(LayoutUtil
      .getIdByName("tzcomm_loading_dailog", "layout", getContext()), null);
    getWindow()
      .getDecorView()
      .setSystemUiVisibility(4102);
    // Match-parent params make the inflated view fill the dialog window instead of wrapping its
    // content.
    setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
}
