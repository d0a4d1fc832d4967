/*
 * Lets a user log back in with an account saved earlier, shown inside the owning LoginDialog.
 * initView inflates the view and preselects the first account that AccountUtils reads from file.
 * The pull-down arrow toggles a popup list of saved accounts, and picking or deleting one there
 * updates the shown name, time and icon. The login button passes the selected account's stored
 * user name and password to AccountPresenter, whose results come back to onPresentError or
 * onPresentSuccess. accountList and selectAccountBean are shared by the main view, the popup
 * adapter and its listeners, so the list object is refilled rather than replaced.
 */
package com.ralvenor.common.channel.module.login.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.channel.entity.AccountAdapterListener;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.entity.AccountPopAdapter;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.module.login.presenter.AccountPresenter;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryLayout extends BaseLayout{
	private LoginDialog mLoginDialog;
    private TextView tv_username;
    private TextView tv_time;
    private TextView tv_cy;
    private LinearLayout li_first_data;
    private ImageView iv_type_icon;
    private ImageView iv_pull_down;
    private Button login_bt;
    private TextView tv_login_other;
    private View mRootView;

    /**
     * Created in initPresenter with this layout attached as its view, and used only by the login
     * button.
     */
    private AccountPresenter presenter;

    /**
     * The account the login button acts on; set by setAccount, by picking a popup row, and by the
     * delete callback when the selected account is removed.
     */
    private AccountBean selectAccountBean;

    public LoginHistoryLayout(Context context, LoginDialog mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
    }


    @Override
    protected void initView() {
    	if (mRootView == null) {
    		// Inflated once and kept, so a later initView call reuses the same view tree; layout
    		// and ids are resolved by name through LayoutUtil, so these resource names must exist
    		// in the app.
    		mRootView = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzcomm_login_select_view", "layout", mCtx), null);
		}
        // The view becomes the dialog's whole content, replacing whatever the dialog showed
        // before.
        mLoginDialog.setContentView(mRootView);
        tv_username = mRootView.findViewById(LayoutUtil.getIdByName("tv_username", "id", mCtx));
        tv_time = mRootView.findViewById(LayoutUtil.getIdByName("tv_time", "id", mCtx));
        tv_cy = mRootView.findViewById(LayoutUtil.getIdByName("tv_cy", "id", mCtx));
        li_first_data = mRootView.findViewById(LayoutUtil.getIdByName("li_first_data", "id", mCtx));
        iv_type_icon = mRootView.findViewById(LayoutUtil.getIdByName("iv_type_icon", "id", mCtx));
        iv_pull_down = mRootView.findViewById(LayoutUtil.getIdByName("iv_pull_down", "id", mCtx));
        login_bt = mRootView.findViewById(LayoutUtil.getIdByName("login_bt", "id", mCtx));
        tv_login_other = mRootView.findViewById(LayoutUtil.getIdByName("tv_login_other", "id", mCtx));

        // All three clicks go to onClick in this class, which tells them apart by comparing view
        // identity.
        iv_pull_down.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_login_other.setOnClickListener(this);
		setAccount(tv_username, tv_time, iv_type_icon, tv_cy);
    }

    public void setAccount(final TextView uname, final TextView time, final ImageView icon, final TextView tv_cy) {
        // accountList is assigned here from the file; selectAccount later refills this same
        // object, which is the one later handed to the popup adapter.
        accountList = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
    	if (accountList == null) {
			// With no list from the file, nothing is filled in and selectAccountBean stays null.
			return;
		}
		selectAccountBean = accountList.get(0);
        uname.setText(SDKUtils.maskNumbers(accountList.get(0).getUserName()));
        time.setText(SDKUtils.friendlyTime(accountList.get(0).getLoginTime()));
        // tv_cy is made visible for this first entry without the login-time comparison that is
        // done when another account is picked.
        tv_cy.setVisibility(View.VISIBLE);
        // The "phone" type gets the phone icon; every other type gets the user icon.
        if (accountList.get(0).getSdkType().equals("phone")) {
            icon.setImageDrawable(mCtx.getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_phone_icon_img", "drawable", mCtx)));
        } else {
            icon.setImageDrawable(mCtx.getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_user_icon_img", "drawable", mCtx)));
        }
    }


    /**
     * Built by the first selectAccount call and kept for later toggles.
     */
    private PopupContainer accountSelectPop;
    private AccountPopAdapter accountAdapter;
    private List<AccountBean> accountList;

    /**
     * 选择账号，显示历史账号列表
     */
    public void selectAccount(final TextView uname, final TextView time, final ImageView icon,  final TextView tv_cy, final LinearLayout layout) {
        // The list is reread from the file on every open, so accounts saved since the last open
        // appear.
        List<AccountBean> accountsFromFile = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
    	if (accountsFromFile == null) {
			return;
		}
    	// Clearing and refilling keeps the list instance the adapter already holds, so the popup
    	// shows fresh entries without a new adapter.
    	if (accountList == null) {
    		accountList = new ArrayList<AccountBean>();
		}else {
    		accountList.clear();
		}
    	accountList.addAll(accountsFromFile);
        // Each tap toggles: a showing popup is closed, otherwise it is shown directly below the
        // given layout.
        if (accountSelectPop != null){
            if (!accountSelectPop.isShowing()) {
            	accountSelectPop.showAsDropDown(layout);
            	
            } else {
            	accountSelectPop.dismiss();
            }

        } else {
            // On the first open the popup is built here, so it is not yet showing and the branch
            // below shows it.
            initPopWindows(uname,time,icon,tv_cy,layout);
            if (!accountSelectPop.isShowing()){
            	accountSelectPop.showAsDropDown(layout);
            } else {
            	accountSelectPop.dismiss();
            }
        }
    }
    /**
     * 初始化账号列表
     */
    private void initPopWindows(
                                final TextView uname,
                                final TextView time,
                                final ImageView icon,
                                final TextView tv_cy,
                                LinearLayout layout) {

        // The popup takes the anchor layout's width as measured at this first open; later opens
        // keep that width.
        accountSelectPop = new PopupContainer(mCtx, layout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        // These settings replace the non-focusable, non-outside-touchable, transparent defaults
        // from PopupContainer, so a tap outside the popup closes it.
        accountSelectPop.setFocusable(true);
        accountSelectPop.setOutsideTouchable(true);
        accountSelectPop.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountPopAdapter(mCtx, accountList, new AccountAdapterListener() {

            @Override
            public void delete(AccountBean finalAccount) {
                // newest starts at 1 and drops to 0 when any listed account has a later login time
                // than the selected one.
                int newest = 1;
                // When the removed account was the selected one, selection falls back to the first
                // entry of accountList and the display is refreshed from it.
                if (selectAccountBean.getUserID().equals(finalAccount.getUserID())) {
                    selectAccountBean = accountList.get(0);
                    uname.setText(SDKUtils.maskNumbers(selectAccountBean.getUserName()));
                    time.setText(SDKUtils.friendlyTime(selectAccountBean.getLoginTime()));
                    if (selectAccountBean.getSdkType().equals("phone")) {
                        icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_phone_icon_img", "drawable", mCtx)));
                    } else {
                        icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_user_icon_img", "drawable", mCtx)));
                    }
                }
                // Example: a selected time of 100 with entries 90 and 120 gives newest 0 and hides
                // tv_cy; with entries 90 and 100 it stays 1, since an equal time is not later.
                for (int i = 0; i <accountList.size(); i++) {
                    long loginTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < loginTime) {
                        newest = 0;
                    }
                }
                if (newest != 0) {
                    tv_cy.setVisibility(View.VISIBLE);
                } else {
                    tv_cy.setVisibility(View.GONE);
                }
            }

            @Override
            public void finish() {
                // Closes the popup, then switches the dialog to its account login view.
                if (accountSelectPop != null){
                    accountSelectPop.dismiss();
                }
                mLoginDialog.showAccountLogin();
            }
        });
        ListView lv = accountSelectPop.getDropDown();
        lv.setAdapter(accountAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup closes first, then the picked row's account becomes the selection and
                // its name, time and icon are shown.
                if (accountSelectPop != null)
                	accountSelectPop.dismiss();
                int newest = 1;
                selectAccountBean = accountList.get(position);
                uname.setText(SDKUtils.maskNumbers(accountList.get(position).getUserName()));
                time.setText(SDKUtils.friendlyTime(accountList.get(position).getLoginTime()));
                if (accountList.get(position).getSdkType().equals("phone")) {
                    icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_phone_icon_img", "drawable", mCtx)));
                } else {
                    icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_user_icon_img", "drawable", mCtx)));
                }
                // The same newest test as in delete, run against the newly picked account.
                for (int i = 0; i <accountList.size(); i++) {
                    long loginTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < loginTime) {
                        newest = 0;
                    }
                }
                if (newest != 0) {
                    tv_cy.setVisibility(View.VISIBLE);
                } else {
                    tv_cy.setVisibility(View.GONE);
                }

            }
        });
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_pull_down) {
            selectAccount(tv_username,tv_time,iv_type_icon,tv_cy,li_first_data);
        } else if (v == login_bt) {
            // Only accounts whose type contains "account" are logged in here, with the saved user
            // name and password; for other types the click does nothing.
            if (selectAccountBean.getSdkType().contains("account")) {
                String username = selectAccountBean.getUserName();
                String password = selectAccountBean.getPassword();
                presenter.doLogin(username,password);
            }
        } else if (v == tv_login_other) {
            // Switches the dialog from this history view to its account login view.
            mLoginDialog.showAccountLogin();
        }

    }

    @Override
    public void onPresentError(int taskType, String errorMsg) {
        // The presenter's error message is shown as a toast and the dialog stays open.
        ToastUtils.showToast(mLoginDialog.getContext(), errorMsg, true);
    }

    @Override
    public void onPresentSuccess(int taskType, ResponseData data) {
        AccountPresenter.Task.ACCOUNT_LOGIN.ordinal();
        // The login response goes to LoginManager with the dialog's owner activity before the
        // dialog closes.
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(),data);
        mLoginDialog.dismiss();

    }
}
