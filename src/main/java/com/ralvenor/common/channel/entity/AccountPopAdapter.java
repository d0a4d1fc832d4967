/*
 * Binds a list of saved login accounts to rows that show a masked user name, a relative login
 * time, a type icon and a delete button. The adapter keeps the caller's list by reference and
 * removes entries from it directly, so the caller sees each deletion. Deleting asks for
 * confirmation, removes the account from storage through AccountUtils, then from the list, and
 * finally tells the listener either to finish, when storage holds no account, or which account was
 * deleted.
 */
package com.ralvenor.common.channel.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.SDKUtils;

import java.util.List;

/**
 * 账号适配器
 */
public class AccountPopAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccountBean> mAccountList;
    private AccountAdapterListener accountAdapterListener;

    /**
     * The list is not copied; a null list makes the adapter report no rows.
     */
    public AccountPopAdapter(Context mContext, List<AccountBean> mAccount, AccountAdapterListener accountAdapterListener) {
        this.mContext = mContext;
        this.mAccountList = mAccount;
        this.accountAdapterListener = accountAdapterListener;
    }

    @Override
    public int getCount() {
        if (mAccountList != null) {
            return mAccountList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mAccountList != null) {
            return mAccountList.get(position);
        }
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // Views are inflated only when no recycled row is offered; the holder rides in the view's
        // tag so recycled rows skip the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(LayoutUtil.getIdByName("tzcomm_login_adapter_view", "layout", mContext), null);
            viewHolder = new ViewHolder();
            viewHolder.tv_username = convertView.findViewById(LayoutUtil.getIdByName("tv_username", "id", mContext));
            viewHolder.iv_type_icon = convertView.findViewById(LayoutUtil.getIdByName("iv_type_icon", "id", mContext));
            viewHolder.tv_time = convertView.findViewById(LayoutUtil.getIdByName("tv_time", "id", mContext));
            viewHolder.iv_delete_icon = convertView.findViewById(LayoutUtil.getIdByName("iv_delete_icon_layout", "id", mContext));
            viewHolder.tv_cy = convertView.findViewById(LayoutUtil.getIdByName("tv_cy", "id", mContext));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_username.setText(SDKUtils.maskNumbers(mAccountList.get(position).getUserName()));
        viewHolder.tv_time.setText(SDKUtils.friendlyTime(mAccountList.get(position).getLoginTime()));
        // Only the first row shows the tv_cy label; the else branch resets it because a recycled
        // view may come from row 0.
        if (position == 0) {
            viewHolder.tv_cy.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_cy.setVisibility(View.GONE);
        }
        // Accounts whose type is "phone" get the phone icon; every other type gets the user icon.
        if (mAccountList.get(position).getSdkType().equals("phone")) {
            viewHolder.iv_type_icon.setImageDrawable(mContext.getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_phone_icon_img", "drawable", mContext)));
        } else {
            viewHolder.iv_type_icon.setImageDrawable(mContext.getResources().getDrawable(LayoutUtil.getIdByName("tzcomm_user_icon_img", "drawable", mContext)));
        }

        viewHolder.iv_delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled with back or an outside tap, so the user must
                // press one of the two buttons.
                new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("删除账号")
                        .setMessage("删除账号后，该账号将从列表中消失，但可再次登录，不会注销")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // position is the value captured when this row was bound;
                                // notifyDataSetChanged below rebinds visible rows so their
                                // listeners get the shifted positions.
                                AccountUtils.delAccountFromFile(mContext, mAccountList.get(position).getUserName(), mAccountList.get(position).getUserID());
                                // The bean is read before removal so the listener can still be
                                // given it.
                                AccountBean delete = mAccountList.get(position);
                                mAccountList.remove(position);
                                notifyDataSetChanged();
                                // The check reads stored accounts, not the in-memory list, so it
                                // follows what delAccountFromFile left behind.
                                if (!AccountUtils.haveAccount(mContext)) {
                                    accountAdapterListener.finish();
                                } else {
                                    accountAdapterListener.delete(delete);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Cancel does nothing beyond the dialog closing.
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so getView only has to set their content.
     */
    public class ViewHolder {
        private ImageView iv_type_icon;
        private TextView tv_username;
        private TextView tv_time;
        private LinearLayout iv_delete_icon;
        private TextView tv_cy;
    }
}
