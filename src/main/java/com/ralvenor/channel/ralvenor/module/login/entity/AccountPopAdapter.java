/*
 * Fills a popup list with saved login accounts. Each row shows a masked user name, a relative
 * last-login time, an icon chosen by SDK type and a delete button. Deleting after confirmation
 * removes the account from the stored file and from the list passed in. That list is held by
 * reference, so the caller's list shrinks as well. The listener then gets finish when the file
 * holds no accounts, or delete with the removed bean otherwise.
 */
package com.ralvenor.channel.ralvenor.module.login.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.util.List;

public class AccountPopAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<AccountBean> mAccountList;
    private AccountAdapterListener accountAdapterListener;


    public AccountPopAdapter(Activity activity, List<AccountBean> mAccountList, AccountAdapterListener accountAdapterListener) {
        this.mActivity = activity;
        this.mAccountList = mAccountList;
        this.accountAdapterListener = accountAdapterListener;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem then returns null instead of throwing.
        return mAccountList != null ? mAccountList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAccountList != null ? mAccountList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Views are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
     * once per inflated row. Layout, id and drawable resources are resolved by name at runtime
     * through LayoutUtil.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(LayoutUtil.getIdByName("tzsdk_login_adapter_view", "layout", mActivity), null);
            viewHolder = new ViewHolder();
            viewHolder.tv_username = view.findViewById(LayoutUtil.getIdByName("tv_username", "id", mActivity));
            viewHolder.iv_type_icon = view.findViewById(LayoutUtil.getIdByName("iv_type_icon", "id", mActivity));
            viewHolder.tv_time = view.findViewById(LayoutUtil.getIdByName("tv_time", "id", mActivity));
            // The click target is a LinearLayout with id iv_delete_icon_layout, not the icon image
            // itself.
            viewHolder.iv_delete_icon = view.findViewById(LayoutUtil.getIdByName("iv_delete_icon_layout", "id", mActivity));
            viewHolder.tv_cy = view.findViewById(LayoutUtil.getIdByName("tv_cy", "id", mActivity));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        viewHolder.tv_username.setText(SDKUtils.maskNumbers(mAccountList.get(position).getUserName()));
        viewHolder.tv_time.setText(SDKUtils.friendlyTime(mAccountList.get(position).getLoginTime()));
        // Both branches are needed because a recycled row keeps its earlier visibility. Only the
        // first row shows the tv_cy marker.
        if (position == 0) {
            viewHolder.tv_cy.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_cy.setVisibility(View.GONE);
        }
        // Only the exact type "phone" gets the phone icon. "phone_psw" and all other types get the
        // user icon.
        if (mAccountList.get(position).getSdkType().equals("phone")) {
            viewHolder.iv_type_icon.setImageDrawable(mActivity.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_phone_icon_img", "drawable", mActivity)));
        } else {
            viewHolder.iv_type_icon.setImageDrawable(mActivity.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", mActivity)));
        }
        viewHolder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("删除账号")
                        .setMessage("删除账号后，该账号将从列表中消失，但可再次登录，不会注销")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The file entry is deleted by both user name and user id. The
                                // bean is fetched before removal so it can still be passed to the
                                // listener afterwards.
                                AccountUtils.delAccountFromFile(mActivity, mAccountList.get(position).getUserName(), mAccountList.get(position).getUserID());
                                AccountBean accountBean = mAccountList.get(position);
                                mAccountList.remove(position);
                                notifyDataSetChanged();
                                // The check reads the stored file, not the in-memory list, to
                                // decide whether any account is left.
                                if (!AccountUtils.haveAccount(mActivity)) {
                                    accountAdapterListener.finish();
                                } else {
                                    //回调通知删除的账号
                                    accountAdapterListener.delete(accountBean);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }
        });
        return view;
    }

    public class ViewHolder {
        private TextView tv_username;
        private TextView tv_time;
        private TextView tv_cy;
        private LinearLayout iv_delete_icon;
        private ImageView iv_type_icon;
    }

}
