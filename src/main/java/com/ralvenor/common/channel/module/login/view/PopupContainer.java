/*
 * A PopupWindow whose content is an inflated layout holding a ListView, which callers fetch
 * through getDropDown to attach an adapter and click listener. By default it is not focusable,
 * ignores outside touches and has a transparent background; LoginHistoryLayout overrides all three
 * after construction.
 */
package com.ralvenor.common.channel.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvenor.common.utils.LayoutUtil;

/**
 * 账号悬浮窗
 *
 */
public class PopupContainer extends PopupWindow{

    private ListView dropDown;

    public PopupContainer(Context context, int width, int height) {
        super(width,height);
        initView(context);
    }

    public ListView getDropDown(){
        return  dropDown;

    }

    private void initView(Context context) {
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(LayoutUtil.getIdByName("tzcomm_popup_container", "layout", context), null);
        dropDown = view.findViewById(LayoutUtil.getIdByName("list_drop", "id", context));
        // The list asks for the navigation bar to be hidden in sticky immersive mode, and the
        // window resizes for the soft keyboard.
        dropDown.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(view);
    }

}
