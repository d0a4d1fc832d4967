/*
 * Shows the game accounts passed to setData in a list, lets the user pick one and completes SDK
 * login with it. setData must run before initView, because the adapter is built from mAccountList
 * and shares that same list. Selection is held in two places: a "selected" flag on each
 * JSONObject, which the adapter draws as a checkbox, and the selectedAccount field, which the
 * login button reads. Login stores the account id in Global and builds a result from the account's
 * "account_sign" plus the uid and token held in Global. It then shows the floating button,
 * dismisses the dialog and reports success to the global listener. Back returns to the layout
 * named by Global's getWxLoginUI; any other name restarts login.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.GameSdk;
import com.ralvenor.channel.ralvenor.base.dialog.CancelingDialog;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.GameSDKDataConfig;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.floatview.RoundView;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号列表界面
 */
public class AccountListLayout extends BaseLayout {
    private final LoginDialog mLoginDialog;
    /**
     * Holds the same JSONObject instances as the array given to setData, so writing "selected"
     * also changes the caller's objects.
     */
    private List<JSONObject> mAccountList;
    private JSONObject selectedAccount;
    private ImageView backIv;
    private ListView accountLv;
    private Button loginBtn;

    public AccountListLayout(Context context, LoginDialog mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
    }

    public void setData(JSONArray list) {
        // Each call replaces the list. For an empty array, optJSONObject(0) returns null and the
        // list stays empty.
        mAccountList = new ArrayList<>();
        selectedAccount = list.optJSONObject(0);
        for (int i = 0; i < list.length(); i++) {
            JSONObject account = list.optJSONObject(i);
            // Only index 0 gets "selected" true; the others have no key, which optBoolean in the
            // adapter reads as false.
            if (i == 0) {
                try {
                    account.put("selected", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mAccountList.add(account);
        }
    }

    @Override
    protected void initView() {
        // Uses tzContext rather than mCtx, and child views are looked up on the dialog after
        // setContentView has installed the inflated view.
        View view = LayoutInflater.from(mLoginDialog.tzContext).inflate(LayoutUtil.getIdByName("tzsdk_account_list_layout", "layout", mLoginDialog.tzContext), null);
        mLoginDialog.setContentView(view);
        backIv = mLoginDialog.findViewById(LayoutUtil.getIdByName("go_back_iv", "id", mLoginDialog.tzContext));
        accountLv = mLoginDialog.findViewById(LayoutUtil.getIdByName("account_list_lv", "id", mLoginDialog.tzContext));
        loginBtn = mLoginDialog.findViewById(LayoutUtil.getIdByName("login_btn", "id", mLoginDialog.tzContext));
        backIv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // 设置 ListView 的适配器
        MyListAdapter adapter = new MyListAdapter(mLoginDialog.tzContext, mAccountList);
        accountLv.setAdapter(adapter);
        accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 遍历 mAccountList 将 list item 对应的 account 的 "selected" 值更新
                for (int i = 0; i < mAccountList.size(); i++) {
                    JSONObject account = mAccountList.get(i);
                    if (i == position) {
                        try {
                            account.put("selected", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        selectedAccount = account;
                    } else {
                        try {
                            account.put("selected", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 通知 ListView 更新 item 数据与 UI
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * No presenter is created, so this layout sends no requests, and both result callbacks below
     * have empty bodies.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            // The comparisons are on exact strings; a null or unknown name falls to the last
            // branch.
            String uiName = Global.getInstance().getWxLoginUI();
            if ("AccountLoginLayout".equals(uiName)) {
                // 返回账号登录界面
                mLoginDialog.showAccountLoginLayout();
            } else if ("AccountRegisterLayout".equals(uiName)) {
                // 返回账号注册界面
                mLoginDialog.showAccountRegisterLayout();
            }  else if ("LoginHomeLayout".equals(uiName)) {
                // 返回登录界面
                mLoginDialog.showLoginHomeLayout();
            } else {
                // 关闭当前界面并重新发起登录
                GameSDKDataConfig.setIsAutoLogin(mLoginDialog.getOwnerActivity(), false);
                mLoginDialog.dismiss();
                GameSdk.getTzInstance().login(mLoginDialog.getOwnerActivity());
            }


        } else if (v == loginBtn) {
            // optString yields "" for a missing "account_sign" or "id", and that empty id would
            // still be saved in Global.
            String accountSign = selectedAccount.optString("account_sign");
            String accountId = selectedAccount.optString("id");
            LogUtils.d("保存游戏账号id：" + accountId);
            Global.getInstance().setTzAccountId(accountId);
            // The result carries three keys, for example {"ext":"<account_sign>","uid":"<user
            // id>","token":"<token>"}, and it is serialized as a string for the listener.
            JSONObject result = new JSONObject();
            try {
                result.put("ext", accountSign);// 游戏账号签名
                result.put("uid", Global.getInstance().getUserID());
                result.put("token", Global.getInstance().getToken());
                // 显示悬浮按钮
                RoundView.getInstance().showRoundView(mLoginDialog.getOwnerActivity());
                // 关闭对话框
                mLoginDialog.dismiss();
                // 回调登录成功
                GameSdk.getTzInstance().getTZGameGlobalListener().onLoginResult(TZGameGlobalListener.SUCCESS, result.toString());
                // The canceling dialog is posted to the main looper 500 ms later, after the login
                // dialog has already been dismissed, and it is attached to the owner activity.
                if(selectedAccount.optBoolean("is_cancellationning")){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                        CancelingDialog cancelingDialog = new CancelingDialog(mLoginDialog.getOwnerActivity());
                        cancelingDialog.show();
                    }, 500);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onPresentError(int requestCode, String errMsg) {

    }

    @Override
    public void onPresentSuccess(int requestCode, ResponseData data) {

    }


    /**
     * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        public CheckBox selectCb;
        public TextView accountIdTv;
        public TextView serverNameTv;
        public TextView roleNameTv;
        public TextView recentLoginTv;
    }


    /**
     * Reads directly from the list it is given, and getItemId returns the position itself.
     */
    public static class MyListAdapter extends BaseAdapter {
        private final Context mContext;
        private List<JSONObject> mDataList;


        public MyListAdapter(Context context, List<JSONObject> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // 渲染一个 tzsdk_account_item_layout 到 convertView
                convertView = LayoutInflater.from(mContext).inflate(LayoutUtil.getIdByName("tzsdk_account_item_layout", "layout", mContext), parent, false);
                // 创建一个 ViewHolder
                holder = new ViewHolder();
                holder.selectCb = convertView.findViewById(LayoutUtil.getIdByName("account_rb", "id", mContext));
                holder.accountIdTv = convertView.findViewById(LayoutUtil.getIdByName("account_id_tv", "id", mContext));
                holder.serverNameTv = convertView.findViewById(LayoutUtil.getIdByName("server_name_tv", "id", mContext));
                holder.roleNameTv = convertView.findViewById(LayoutUtil.getIdByName("role_name_tv", "id", mContext));
                holder.recentLoginTv = convertView.findViewById(LayoutUtil.getIdByName("recent_login_tv", "id", mContext));
                // 将 ViewHolder 绑定到 convertView（即接下来可以基于ViewHolder 更新 convertView 中 child view 的内容）
                convertView.setTag(holder);
            } else {
                // 复用 convertView，取出其中的 ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject account = mDataList.get(position);
            holder.accountIdTv.setText(account.optString("id"));
            // An account with an empty "server_name" shows a placeholder and clears the role text,
            // which a recycled row may still hold from another account.
            if (TextUtils.isEmpty(account.optString("server_name"))) {
                holder.serverNameTv.setText("暂无角色信息");
                holder.roleNameTv.setText("");
            } else {
                holder.serverNameTv.setText(account.optString("server_name"));
                holder.roleNameTv.setText(account.optString("role_name"));
            }
            // Both states are set explicitly because a recycled row keeps its previous checkbox
            // state.
            if (account.optBoolean("selected")) {
                holder.selectCb.setChecked(true);
            } else {
                holder.selectCb.setChecked(false);
            }
            // Position 0 is always tagged as the most recent login, whatever is selected; other
            // rows hide the tag so a recycled row does not keep it.
            if (position == 0) {
                holder.recentLoginTv.setVisibility(View.VISIBLE);
            } else {
                holder.recentLoginTv.setVisibility(View.GONE);
            }
            return convertView;
        }


    }
}
