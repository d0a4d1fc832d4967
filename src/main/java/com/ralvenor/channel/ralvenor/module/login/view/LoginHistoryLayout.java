/*
 * Shows the most recently used saved account and lets the user switch to another saved account
 * from a drop-down, then log in with it. initView inflates the layout once, installs it as the
 * dialog content and fills the header row through setAccount. A tap on the arrow goes to
 * selectAccount, which refreshes the shared accountList and toggles a popup that is built on first
 * use; its item and delete callbacks update selectAccountBean and the header views. The login
 * button picks a presenter call by the selected account's sdkType, and the presenter reports back
 * through onPresentSuccess or onPresentError. initView must run before onClick, because the click
 * handler compares the clicked view against fields that initView assigns.
 */
package com.ralvenor.channel.ralvenor.module.login.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.base.view.BaseLayout;
import com.ralvenor.channel.ralvenor.module.login.LoginDialog;
import com.ralvenor.channel.ralvenor.module.login.LoginManager;
import com.ralvenor.channel.ralvenor.module.login.entity.AccountAdapterListener;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.channel.ralvenor.module.login.entity.AccountPopAdapter;
import com.ralvenor.channel.ralvenor.module.login.presenter.AccountPresenter;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.ChannelUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史账号详情页面
 */
public class LoginHistoryLayout extends BaseLayout {
    private LoginDialog mLoginDialog;
    private ImageView iv_pull_down;
    private LinearLayout li_first_data;
    private Button login_bt;
    private TextView tv_login_other;
    private PopupContainer accountSelectPop;
    /**
     * Shared by setAccount, selectAccount, the popup adapter and the popup callbacks. setAccount
     * replaces it with a fresh list from the file, while selectAccount refills an existing
     * instance in place.
     */
    private List<AccountBean> accountList;
    private AccountPopAdapter accountAdapter;
    /**
     * The account the login button uses. setAccount sets it to the first file entry; a list click
     * or a matching delete changes it.
     */
    private AccountBean selectAccountBean;
    // 上一次登录账号信息
    private TextView tv_username;
    private TextView tv_time;
    private TextView tv_cy;
    private ImageView iv_type_icon;

    /**
     * Inflated only once, so later initView calls put the same view tree back into the dialog
     * instead of building a new one.
     */
    private View mRootView;

    public LoginHistoryLayout(Context context, LoginDialog loginDialog) {
        super(context);
        this.mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        if (mRootView==null){
            mRootView = LayoutInflater.from(mCtx).inflate(
                    LayoutUtil.getIdByName("tzsdk_login_select_view",
                            "layout", mCtx), null);
        }

        mLoginDialog.setContentView(mRootView);
        tv_username = mRootView.findViewById(LayoutUtil.getIdByName("tv_username", "id", mCtx));
        tv_time = mRootView.findViewById(LayoutUtil.getIdByName("tv_time", "id", mCtx));
        tv_cy = mRootView.findViewById(LayoutUtil.getIdByName("tv_cy", "id", mCtx));
        li_first_data = mRootView.findViewById(LayoutUtil.getIdByName("li_first_data", "id", mCtx));
        iv_type_icon = mRootView.findViewById(LayoutUtil.getIdByName("iv_type_icon", "id", mCtx));
        iv_pull_down = mRootView.findViewById(LayoutUtil.getIdByName("iv_pull_down", "id", mCtx));
        login_bt = mRootView.findViewById(LayoutUtil.getIdByName("login_bt", "id", mCtx));
        tv_login_other = mRootView.findViewById(LayoutUtil.getIdByName("tv_login_other", "id", mCtx));
        iv_pull_down.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_login_other.setOnClickListener(this);
        setAccount(tv_username, tv_time, iv_type_icon, tv_cy);
    }

    /**
     * Index 0 of the file list becomes both the selection and the entry shown as most recent, so
     * tv_cy is always made visible here. A null list returns early and leaves the views and
     * selectAccountBean as they were.
     */
    public void setAccount(TextView tv_username, TextView tv_time, ImageView iv_type_icon, TextView tv_cy) {
        accountList = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
        if (accountList == null) {
            return;
        }
        selectAccountBean = accountList.get(0);
        tv_username.setText(SDKUtils.maskNumbers(accountList.get(0).getUserName()));
        tv_time.setText(SDKUtils.friendlyTime(accountList.get(0).getLoginTime()));
        tv_cy.setVisibility(View.VISIBLE);
        // Only the exact type "phone" gets the phone icon; "phone_psw" and account types fall to
        // the user icon.
        if (accountList.get(0).getSdkType().equals("phone")) {
            iv_type_icon.setImageDrawable(mCtx.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_phone_icon_img",
                    "drawable", mCtx)));
        } else {
            iv_type_icon.setImageDrawable(mCtx.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img",
                    "drawable", mCtx)));
        }
    }

    /**
     * Rereads the account file on every arrow tap, so the list reflects the latest saved accounts.
     * A null read returns before the popup is touched, so nothing opens.
     */
    public void selectAccount(final TextView tv_username, final TextView tv_time, final ImageView iv_type_icon,
                              final TextView tv_cy, LinearLayout line) {
        List<AccountBean> accountList = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
        if (accountList == null) {
            return;
        }
        // Refilling the same list object in place means an adapter already built over it in
        // initPopWindows sees the new entries.
        if (this.accountList == null) {
            this.accountList = new ArrayList<AccountBean>();
        } else {
            this.accountList.clear();
        }
        this.accountList.addAll(accountList);

        // Acts as a toggle: the tap shows the popup under the row if it is hidden and dismisses it
        // if it is showing. On the first tap the popup is built and then shown.
        if (accountSelectPop != null) {
            if (!accountSelectPop.isShowing()) {
                accountSelectPop.showAsDropDown(line);
            } else {
                accountSelectPop.dismiss();
            }
        } else {
            initPopWindows(tv_username, tv_time, iv_type_icon, tv_cy, line);
            if (!accountSelectPop.isShowing()) {
                accountSelectPop.showAsDropDown(line);
            } else {
                accountSelectPop.dismiss();
            }
        }
    }

    private void initPopWindows(final TextView uname, final TextView time, final ImageView icon, final TextView tv_cy,
                                LinearLayout line) {
        // The popup takes the anchor row's current width, so it lines up with the header row
        // beneath which it drops.
        accountSelectPop = new PopupContainer(mCtx, line.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        accountSelectPop.setFocusable(true);
        accountSelectPop.setOutsideTouchable(true);
        accountSelectPop.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountPopAdapter(mLoginDialog.getOwnerActivity(), accountList, new AccountAdapterListener() {

            @Override
            public void delete(AccountBean bean) {
                // Runs only when the deleted bean has the selected account's user ID. The
                // selection then falls back to accountList.get(0), and the header is redrawn from
                // it.
                if (selectAccountBean.getUserID().equals(bean.getUserID())) {
                    selectAccountBean = accountList.get(0);
                    uname.setText(SDKUtils.maskNumbers(selectAccountBean.getUserName()));
                    time.setText(SDKUtils.friendlyTime(selectAccountBean.getLoginTime()));
                    if (selectAccountBean.getSdkType().equals("phone")) {
                        icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(
                                LayoutUtil.getIdByName("tzsdk_phone_icon_img", "drawable", mCtx)));
                    } else {
                        icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(
                                LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", mCtx)));
                    }
                }
                // 判断所选账号是否为最近登录的账号
                boolean isNow = true;
                // isNow stays true only if no entry has a later login time. For example, with
                // times 100, 300 and 200, selecting 300 keeps tv_cy visible, while selecting 200
                // loses to 300 and hides it. Equal times leave it true.
                for (int i = 0; i < accountList.size(); i++) {
                    long curTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < curTime) {
                        isNow = false;
                    }
                }
                if (isNow) {
                    tv_cy.setVisibility(View.VISIBLE);
                } else {
                    tv_cy.setVisibility(View.GONE);
                }

            }

            @Override
            public void finish() {
                // Closes the popup and the dialog first, then starts the channel login again on
                // the owner activity. Any exception is only printed.
                if (accountSelectPop != null) {
                    accountSelectPop.dismiss();
                }
                mLoginDialog.dismiss();
                try {
                    ChannelUtils.getChannelApi(mLoginDialog.getOwnerActivity()).login(mLoginDialog.getOwnerActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        ListView listView = accountSelectPop.getDropDown();
        listView.setAdapter(accountAdapter);
        // position indexes accountList directly, which is the same list the adapter was given, so
        // the row the user taps matches the bean that is selected.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (accountSelectPop != null) {
                    accountSelectPop.dismiss();
                }
                selectAccountBean = accountList.get(position);
                uname.setText(SDKUtils.maskNumbers(accountList.get(position).getUserName()));
                time.setText(SDKUtils.friendlyTime(accountList.get(position).getLoginTime()));
                if (accountList.get(position).getSdkType().equals("phone")) {
                    icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(
                            LayoutUtil.getIdByName("tzsdk_phone_icon_img", "drawable", mCtx)));
                } else {
                    icon.setImageDrawable(mLoginDialog.tzContext.getResources().getDrawable(
                            LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", mCtx)));
                }
                // 判断所选账号是否为最近登录的账号
                boolean isNow = true;
                // Uses the same rule as in delete: tv_cy is shown only when the chosen entry's
                // login time is not exceeded by any other entry.
                for (int i = 0; i < accountList.size(); i++) {
                    long curTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < curTime) {
                        isNow = false;
                    }
                }
                if (isNow) {
                    tv_cy.setVisibility(View.VISIBLE);
                } else {
                    tv_cy.setVisibility(View.GONE);
                }
            }
        });
        // Refreshes the list after the adapter is attached, so the first showAsDropDown displays
        // the current accountList contents.
        accountAdapter.notifyDataSetChanged();
    }

    private AccountPresenter presenter;

    @Override
    protected void initPresenter() {
        // Attached to this layout, so login results arrive through onPresentSuccess and
        // onPresentError.
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the fields set in initView.
        if (v == iv_pull_down) {
            selectAccount(tv_username, tv_time, iv_type_icon, tv_cy, li_first_data);
        } else if (v == login_bt) {
            showLoading();
            // The switch-account completion event is logged with the selected sdkType before any
            // login request is sent.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.SWITCH_ACCOUNT_VIEW_COMPLETE, selectAccountBean.getSdkType());

            // Order matters here. The substring test on "account" runs first; after it come the
            // exact matches "phone", which logs in with a token from the user name, and
            // "phone_psw", which sends the stored password.
            if (selectAccountBean.getSdkType().contains("account")) {
                String userName = selectAccountBean.getUserName();
                String password = selectAccountBean.getPassword();
                presenter.doLogin(userName, password);
            } else if (selectAccountBean.getSdkType().equals("phone")) {
                String phone = selectAccountBean.getUserName();
                presenter.doPhoneTokenLogin(phone);
            } else if (selectAccountBean.getSdkType().equals("phone_psw")) {
                String phone = selectAccountBean.getUserName();
                String psw = selectAccountBean.getPassword();
                presenter.doPhonePwdLogin(phone, psw);
            }
        } else if (v == tv_login_other) {
            // Logs the other-login event, then swaps the dialog back to the login home layout.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.SWITCH_ACCOUNT_VIEW_OTHER_LOGIN, "");
            mLoginDialog.showLoginHomeLayout();
        }
    }

    @Override
    public void onPresentError(int task, String desc) {
        // On any failed task, the loading view is hidden, the failure is reported with desc, and
        // the user returns to the home layout to choose another way to log in.
        dismissLoading();
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(), desc);
        mLoginDialog.showLoginHomeLayout();
    }

    @Override
    public void onPresentSuccess(int task, ResponseData response) {
        // 登录成功后关闭加载提示
        dismissLoading();
        // Both branches are empty, so every task, whichever matches, falls through to getUserInfo
        // with the response data before the dialog closes.
        if (task == AccountPresenter.Task.ACCOUNT_LOGIN.ordinal()
                || task == AccountPresenter.Task.PHONE_TOKEN_LOGIN.ordinal()) {

        } else if (task == AccountPresenter.Task.PHONE_PWD_LOGIN.ordinal()) {

        }
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), response.getData());
        mLoginDialog.dismiss();
    }
}
