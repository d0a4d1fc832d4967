/*
 * Fills the real-name dialog with an anti-addiction reminder built from a JSON object. Its msg
 * replaces the default text, and its status and game_time_limit decide whether the close icon
 * shows. The close icon only dismisses the dialog. The logout button dismisses the dialog and logs
 * the player out, and for app id 888 it logs in again at once.
 */
package com.ralvenor.common.juhesdk.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.GlobalParamCache;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.view.BaseLayout;
import com.ralvenor.common.juhesdk.module.login.RealNameDialog;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONObject;

public class AddictionRemindLayout extends BaseLayout {
    private TextView remind;
    private Button btn;
    private RealNameDialog mRealNameDialog;
    private JSONObject jsonData;
    private ImageView close;
    public AddictionRemindLayout(Context context, RealNameDialog realNameDialog, JSONObject jsonObject) {
        super(context);
        mRealNameDialog = realNameDialog;
        jsonData = jsonObject;
    }

    @Override
    public void onPresentSuccess(int requestCode, ResponseData baseBean) {

    }

    @Override
    public void onPresentError(int requestCode, String error) {

    }

    @Override
    protected void initView() {
        View root = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzjh_addiction_remind_view", "layout", mCtx), null);
        mRealNameDialog.setContentView(root);
        close = root.findViewById(LayoutUtil.getIdByName("iv_close", "id", mCtx));

        remind = root.findViewById(LayoutUtil.getIdByName("remind_tv", "id", mCtx));
        btn = root.findViewById(LayoutUtil.getIdByName("logout_bt", "id", mCtx));
        // Listeners are attached before the null check below, so both buttons still work when no
        // JSON data was given.
        close.setOnClickListener(this);
        btn.setOnClickListener(this);
        if (jsonData == null) return;
        long time_limit = jsonData.optLong("game_time_limit",0);
        String msg = jsonData.optString("msg", "");
        int status = jsonData.optInt("status", 0);
        // An empty or missing msg keeps whatever text the layout file supplies.
        if (!TextUtils.isEmpty(msg)) {
            remind.setText(msg);
        }

        // The close icon is shown only for status 1 with a positive limit. For example, status 1
        // with limit 0 and status 0 with limit 3600 both hide it, which leaves the player only the
        // logout button.
        if (status == 1) {
            if (time_limit > 0) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
        } else {
            close.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        if (view == close){
            mRealNameDialog.dismiss();
        }else if (view == btn){
            mRealNameDialog.dismiss();
            GameSdk.getInstance().logout(mRealNameDialog.getOwnerActivity());
            // Only for app id 888 does logout lead straight into a new login; other apps are left
            // logged out.
            if (GlobalParamCache.getInstance().getAppId().equals("888")){
                GameSdk.getInstance().login(mRealNameDialog.getOwnerActivity());
            }

        }
    }
}
