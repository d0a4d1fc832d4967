/*
 * Pops up the floating menu as a borderless, translucent dialog placed next to the floating view.
 * The caller builds the content with initView and positions the window with setLeftXY or
 * setRightXY. initView fills in the account label and type icon from stored user data and global
 * state, and fills a grid from createMenu. Grid clicks look up the entry by position in list_menu,
 * the same list the adapter was given. The system bars stay hidden because one flag set is
 * re-applied on start, on every visibility change and on regaining focus.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenor.channel.ralvenor.GameSdk;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.channel.ralvenor.base.http.BaseHttpUtils;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.floatview.entity.FloatMenuBean;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FloatMenuView extends Dialog {
    public static  final int OpenUserCenterRequestCode = 10010;
    /**
     * Type tags stored on menu entries and matched in the grid click handler.
     */
    private static final String USER_CENTER = "user_center";
    private static final String KE_FU = "kefu";
    private static final String CONSULT = "consult";
    private static final String GIFT = "gift";

    private Context tzContext;
    private List<com.ralvenor.channel.ralvenor.module.floatview.entity.FloatMenuBean>list_menu;
    /**
     * Hides the navigation and status bars, lays out as if they were absent, and uses sticky
     * immersive mode so the bars slide back out after a swipe.
     */
    private final int uiFlag19 = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private int width = 0;

    public FloatMenuView(Activity context) {
        // The translucent full-screen theme and the transparent background below leave only the
        // inflated layout visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setOwnerActivity(context);
        this.tzContext = context;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 隐藏标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    }

    public void onStart() {
        super.onStart();
        final Window window = getWindow();

        window.getDecorView().setSystemUiVisibility(uiFlag19);
        // The system shows the bars again on some user actions; this listener hides them again
        // each time.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                window.getDecorView().setSystemUiVisibility(uiFlag19);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
    }

    /**
     * Must be called before the dialog is shown, as it sets the content view; calling it again
     * rebuilds both the layout and the menu list.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(LayoutUtil.getIdByName("tzsdk_float_menu_view", "layout", getContext()), null);
        GridView gridView = view.findViewById(LayoutUtil.getIdByName("grid_state", "id", getContext()));
        ImageView typeImg = view.findViewById(LayoutUtil.getIdByName("type_img", "id", getContext()));
        TextView textView = view.findViewById(LayoutUtil.getIdByName("account_tv", "id", getContext()));
        LinearLayout linearLayout = view.findViewById(LayoutUtil.getIdByName("ly_switch", "id", getContext()));
        JSONObject user = SDKDataConfig.getUserInfo(getContext());
        if (user != null) {
            String phoneName = user.optString("name");
            String phone = user.optString("phone");
            int phone_bind = user.optInt("phone_bind");
            // A bound phone (phone_bind 1) shows the masked number. Otherwise the name is shown,
            // cut to 16 characters plus an ellipsis, so a 20-character name shows its first 16
            // characters and then dots. With no stored user, the label is blank.
            if (phone_bind == 1) {
                textView.setText(SDKUtils.maskNumbers(phone));
            } else {
                if (phoneName.length() <= 16) {
                    textView.setText(phoneName);
                } else {
                    textView.setText(phoneName.substring(0, 16) + "...");
                }
            }
        } else {
            textView.setText("");
        }
        width = view.getWidth();
        FloatMenuAdapter adapter = new FloatMenuAdapter(getContext(),createMenu());
        gridView.setAdapter(adapter);
        setContentView(view);
        int regSdkId = Global.getInstance().getRegSdkId();
        // Registration type 2 gets the phone icon; type 1 and any other value get the user icon.
        switch (regSdkId) {
            case 1:
                typeImg.setImageDrawable(getContext().getResources()
                        .getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", getContext())));
                break;
            case 2:
                typeImg.setImageDrawable(getContext().getResources()
                        .getDrawable(LayoutUtil.getIdByName("tzsdk_phone_icon_img", "drawable", getContext())));
                break;
            default:
                typeImg.setImageDrawable(getContext().getResources()
                        .getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", getContext())));
                break;

        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because initView built the adapter from this same list, so the clicked
                // cell and the entry share a position.
                String type = list_menu.get(position).getType();
                switch (type) {
                    case USER_CENTER:
                        LogUtils.d("点击用户中心,当前线程：" + Thread.currentThread( ));
                        // Each branch records its own log action before acting; the consult and
                        // gift branches only show a toast.
                        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_USER_CENTER, "");
                        try {
                            Intent intent = new Intent(getOwnerActivity(),
                                    WebViewActivity.class);
                            // The URL is built from the global user-center address; if building it
                            // throws IOException, the error is logged and no activity starts.
                            intent.putExtra("m_url", BaseHttpUtils.buildFloatUrl(getContext(), Global.getInstance()
                                    .getUserCenter()));
                            getOwnerActivity().startActivity(intent);
                        } catch (IOException e) {
                            LogUtils.e(e.getMessage());
                        }
                        break;
                    case KE_FU:
                        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_KE_FU, "");
                        LoginManager.getInstance().showCustomerService(getOwnerActivity());
                        break;
                    case CONSULT:
                        Toast.makeText(getContext(), "开发中，敬请期待~", Toast.LENGTH_SHORT).show();
                        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_CONSULT, "");
                        break;
                    case GIFT:
                        Toast.makeText(getContext(), "开发中，敬请期待~", Toast.LENGTH_SHORT).show();
                        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_GIFT, "");
                        break;
                }
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches account: the menu closes and the SDK logs out. A login starts again
                // only when no role login is recorded and the app id equals the literal checked.
                dismiss();
                GameSdk.getTzInstance().logout(getOwnerActivity());
                String tzAppId = AppUtils.getTzAppid(getOwnerActivity());
                LogUtils.d("FloatMenuView switch account, tzAppId: " + tzAppId);
                if (Global.getInstance().isRoleLogin() == false) {
                    if (!TextUtils.isEmpty(tzAppId) && tzAppId.equals("888")) {
                        GameSdk.getTzInstance().login(getOwnerActivity());
                    }
                }

            }
        });

    }

    /**
     * Rebuilds list_menu from global settings in a fixed order: user center when its address is
     * non-empty, then customer service, consult and gift, each when its flag equals 1. With all of
     * them off, the list is empty and the grid shows nothing; with only the service and gift flags
     * on, the grid has two cells, service then gift.
     */
    private  List<FloatMenuBean> createMenu(){
        list_menu = new ArrayList<>();
        if(!TextUtils.isEmpty(Global.getInstance().getUserCenter())){
            FloatMenuBean floatMenuBean=new FloatMenuBean();
            floatMenuBean.setImgId(LayoutUtil.getIdByName("tzsdk_float_menu_uc_icon", "drawable", getContext()));
            floatMenuBean.setType(USER_CENTER);
            floatMenuBean.setTitleTxt("用户中心");
            list_menu.add(floatMenuBean);
        }
        if(Global.getInstance().getXfq_kf()==1){
            FloatMenuBean floatMenuBean=new FloatMenuBean();
            floatMenuBean.setImgId(LayoutUtil.getIdByName("tzsdk_float_menu_kefu_icon", "drawable", getContext()));
            floatMenuBean.setType(KE_FU);
            floatMenuBean.setTitleTxt("客服");
            list_menu.add(floatMenuBean);
        }
        if(Global.getInstance().getXfq_zx()==1){
            FloatMenuBean floatMenuBean=new FloatMenuBean();
            floatMenuBean.setImgId(LayoutUtil.getIdByName("tzsdk_float_menu_info_icon", "drawable", getContext()));
            floatMenuBean.setType(CONSULT);
            floatMenuBean.setTitleTxt("资讯");
            list_menu.add(floatMenuBean);
        }
        if(Global.getInstance().getXfq_lb()==1){
            FloatMenuBean floatMenuBean=new FloatMenuBean();
            floatMenuBean.setImgId(LayoutUtil.getIdByName("tzsdk_float_menu_gift_icon", "drawable", getContext()));
            floatMenuBean.setType(GIFT);
            floatMenuBean.setTitleTxt("礼包");
            list_menu.add(floatMenuBean);
        }
        return list_menu;
    }

    public void setLeftXY(int x, int y){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Anchors the window to the top-left, so x is the distance from the left edge. A floating
        // view at x 50 puts the menu at 60, 10 pixels clear of it; y is used as given.
        attributes.gravity = Gravity.LEFT | Gravity.TOP;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.x = x + 10;
        attributes.y = y ;
        dialogWindow.setAttributes(attributes);
    }

    public void setRightXY(int x, int y){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // With right gravity, x counts inward from the right edge, so the same 10-pixel gap opens
        // the menu to the left of a floating view on the right side.
        attributes.gravity = Gravity.RIGHT | Gravity.TOP;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.x = x + 10 ;
        attributes.y = y;
        dialogWindow.setAttributes(attributes);
    }
}
