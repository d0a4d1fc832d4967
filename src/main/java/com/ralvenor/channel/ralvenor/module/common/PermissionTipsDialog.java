/*
 * Shows a full-screen dialog that the user cannot dismiss, explaining why a runtime permission is
 * requested. The constructor inflates a layout looked up by name and keeps its text view.
 * show(String) then displays the dialog and fills that view with the explanation chosen for the
 * given permission.
 */
package com.ralvenor.channel.ralvenor.module.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

/**
 * 权限提示弹窗
 */
public class PermissionTipsDialog extends BaseDialog {

    private TextView tv_content;

    /**
     * initView runs right after super(context), so the content view and tv_content exist before
     * any show call.
     */
    public PermissionTipsDialog(Activity context) {
        super(context);
        initView();
    }

    private void initView() {
        String layout = "tzsdk_permission_tips";
        View rootView =
                LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName(layout, "layout", tzContext), null);
        tv_content = rootView.findViewById(LayoutUtil.getIdByName("tv_content", "id", tzContext));
        setContentView(rootView);
        // With match-parent size and both cancel flags off, neither a tap outside nor the back key
        // closes the dialog, so the caller must dismiss it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     *  显示弹窗
     * @param permission 权限名称
     */
    public void show(String permission) {
        show();
        String content = getPermissionTips(permission);
        tv_content.setText(content);
    }

    /**
     * 获取权限提示文本
     * @param permission 权限名称
     * @return 提示文本，未知权限时返回权限名称
     */
    private String getPermissionTips(String permission) {
        // permission must be non-null, because switching on a null String throws
        // NullPointerException; a permission with no case, such as CAMERA, is returned unchanged
        // as the text.
        String text = permission;
        switch (permission) {
            case android.Manifest.permission.READ_PHONE_STATE:
                text = "获得该权限的目的为了用于验证身份信息，以及读取Androidid、imei、oaid、mac地址信息来确保您游戏账户的安全、能正常使用游戏服务及游戏基础功能。";
                break;

            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                text = "获得该权限的目的为了实现账号使用、确保可以下载并保存内容，或者通过缓存来实现内容分享发布服务";
                break;
        }

        return text;
    }
}
