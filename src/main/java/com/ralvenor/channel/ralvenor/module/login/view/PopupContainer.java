/*
 * A transparent, non-focusable PopupWindow that inflates a layout holding a ListView and gives
 * callers that list through getDropDown so they can fill it. Touches outside the popup are not
 * handled.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvenor.common.utils.LayoutUtil;

public class PopupContainer extends PopupWindow {

    private ListView dropDown;

    public PopupContainer(Context context, int width, int height) {
        super(width, height);
        initView(context);
    }

    public ListView getDropDown() {
        return dropDown;
    }

    private void initView(Context context) {
        // 不获取焦点，外部点击不处理
        setFocusable(false);
        setOutsideTouchable(false);
        // 透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(LayoutUtil.getIdByName("tzsdk_popup_container", "layout", context),null);
        dropDown = view.findViewById(LayoutUtil.getIdByName("list_drop","id",context));
        // Sticky immersive with a hidden navigation bar keeps the system bar hidden while the list
        // is shown.
        this.dropDown.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // 软键盘弹出时调整大小
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(view);
    }
}
