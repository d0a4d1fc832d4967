/*
 * Shows the real-name verification form inside the dialog, checks that a name and ID number were
 * entered, and sends them through RealNameAuthPresenter. Replies are handled by onPresentError,
 * which toasts and logs the error, and by onPresentSuccess. onPresentSuccess parses the returned
 * JSON and updates the Global auth and login flags. It may also report the login result, then
 * dismisses the dialog and starts the addiction task. A switch-account row logs out instead, a
 * close icon appears only when the addiction setting is 1, and tracking events are sent at each
 * step.
 */
package com.ralvenor.common.juhesdk.module.login.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.GlobalParamCache;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.juhesdk.base.view.BaseLayout;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.AddictionManager;
import com.ralvenor.common.juhesdk.module.login.RealNameDialog;
import com.ralvenor.common.juhesdk.module.login.SDKCommon;
import com.ralvenor.common.juhesdk.module.login.presenter.RealNameAuthPresenter;
import com.ralvenor.common.juhesdk.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthLayout extends BaseLayout {
    private RealNameAuthPresenter realNameAuthPresenter;
    private RealNameDialog mRealNameDialog;

    public RealNameAuthLayout(Context context, RealNameDialog realNameDialog) {
        super(context);
        mRealNameDialog = realNameDialog;
    }

    private ImageView close;
    private TextView tv_real_name_content;
    private EditText edit_name, edit_id_num;
    private LinearLayout li_switch;
    private Button btn_next;
    @Override
    protected void initView() {
        View root = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzjh_real_name_authentication_view", "layout", mCtx), null);mRealNameDialog.setContentView(root);

        // 获取当前屏幕的 Window
        Window window = mRealNameDialog.getWindow();
        if (window != null) {
            // 监听软键盘弹出和收起事件
            View decorView = window.getDecorView();
            // Runs on every layout pass of the window, so the padding follows the keyboard as it
            // opens and closes for as long as the dialog's view tree lives.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // 获取可视区域高度
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getHeight();
                // The keyboard height is the part of the window below the visible frame. For
                // example, a 2000 pixel window with a visible bottom of 1200 gives 800, which
                // becomes bottom padding and pushes the form up; a gap of 100 or less resets the
                // padding to 0.
                int keyboardHeight = screenHeight - r.bottom;

                // 当键盘弹出时，给 decorView 设置底部内边距使内容上移
                if (keyboardHeight > 100) { // 键盘弹出
                    decorView.setPadding(0, 0, 0, keyboardHeight);
                } else { // 键盘隐藏
                    decorView.setPadding(0, 0, 0, 0);
                }
            });
        }
        close = root.findViewById(LayoutUtil.getIdByName("iv_clear", "id", mCtx));
        tv_real_name_content = root.findViewById(LayoutUtil.getIdByName("tv_real_name_content", "id", mCtx));
        edit_name = root.findViewById(LayoutUtil.getIdByName("edit_name", "id", mCtx));
        edit_id_num = root.findViewById(LayoutUtil.getIdByName("edit_id_num", "id", mCtx));
        li_switch = root.findViewById(LayoutUtil.getIdByName("li_switch", "id", mCtx));
        btn_next = root.findViewById(LayoutUtil.getIdByName("btn_next", "id", mCtx));

        tv_real_name_content.setText(Global.getInstance().getReal_auth_msg());
        // Only this value makes the close icon visible; otherwise the icon keeps its visibility
        // from the layout file.
        if (Global.getInstance().getPreventionAddiction() == 1 ){
            close.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(this);
        li_switch.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter must exist before btn_next is tapped, since onClick calls it without a
        // null check.
        realNameAuthPresenter = new RealNameAuthPresenter();
        realNameAuthPresenter.attachView(this);
    }

    @Override
    public void onClick(View view) {
        if (view == close){
            mRealNameDialog.dismiss();
        }else if (view == li_switch){
            // 埋点   切换账号
            TZHttpManager.getInstance().sdkLog( mRealNameDialog.getContext(), LogAction.NAME_AUTHENTICATION_VIEW_SWITCH, "");

            GameSdk.getInstance().logout(mRealNameDialog.getOwnerActivity());
            mRealNameDialog.dismiss();
            if (GlobalParamCache.getInstance().getAppId().equals("888")){
                GameSdk.getInstance().login(mRealNameDialog.getOwnerActivity());
            }
        }else if (view == btn_next){
            String name = edit_name.getText().toString().trim();
            String id_num = edit_id_num.getText().toString().trim();
            // Input is trimmed first, so whitespace alone counts as empty. When both fields are
            // empty the user gets one combined prompt; otherwise the first missing field is named,
            // and nothing is sent until both are filled.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(id_num)){
                ToastUtils.showToast(mRealNameDialog.getContext(), "请先输入真实姓名和身份证号码", true);
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(mRealNameDialog.getContext(), "请输入您的真实姓名", true);
                return;
            }
            if (TextUtils.isEmpty(id_num)) {
                ToastUtils.showToast(mRealNameDialog.getContext(), "请输入您的身份证号", true);
                return;
            }
            // 埋点   下一步
            TZHttpManager.getInstance().sdkLog( mRealNameDialog.getContext(), LogAction.NAME_AUTHENTICATION, "");
            realNameAuthPresenter.realNameAuth(name, id_num);
        }
    }

    @Override
    public void onPresentError(int requestCode, String error) {
        ToastUtils.showToast(mRealNameDialog.getContext(), error, true);
        // 埋点   实名认证失败
        TZHttpManager.getInstance().sdkLog( mRealNameDialog.getContext(), LogAction.NAME_AUTHENTICATION_FAIL, error);
    }

    @Override
    public void onPresentSuccess(int requestCode, ResponseData baseBean) {
        try {
            // 埋点   实名认证成功
            TZHttpManager.getInstance().sdkLog( mRealNameDialog.getContext(), LogAction.NAME_AUTHENTICATION_SUCCESS, baseBean.getData());
            JSONObject jsonObject = new JSONObject(baseBean.getData());

            int game_time_limit = jsonObject.optInt("game_time_limit", 0);

            int game_time_status = jsonObject.optInt("game_time_status",0);


            // Unlike the optional fields, real_auth is required. If it is missing, getInt throws
            // and the catch below only prints the trace, so the flags, the dismissal and the
            // addiction task are all skipped and the dialog stays open.
            int real_auth = jsonObject.getInt("real_auth");

            Global.getInstance().setReal_auth(real_auth);

            Global.getInstance().setIsLogin(true);

            // The stored login result is forwarded with code 1 only when a positive time limit
            // comes with status 1, for example limit 3600 and status 1; a limit of 0 skips it.
            if (game_time_limit >0 && game_time_status == 1) {
                String loginResult = mRealNameDialog.getBundle().getString(SDKCommon.LOGIN_RESULT);
                GameSdk.getInstance().getTZGameGlobalListener().onLoginResult(1,loginResult);
            }

            ToastUtils.showToast(mRealNameDialog.getContext(), "实名认证成功", false);
            mRealNameDialog.dismiss();
            AddictionManager.getInstance().startAddictionTask(mRealNameDialog.getOwnerActivity());
            GameSdk.getInstance().realNameSuccess();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
