/*
 * Shows customer-service contacts, one row per map, with the text built from its "key" and "value"
 * entries. A copy button puts the value on the clipboard and shows a toast.
 */
package com.ralvenor.channel.ralvenor.module.login.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import java.util.List;
import java.util.Map;

public class CustomerServiceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, String>> dataList;


    public CustomerServiceAdapter(Context mContext, List<Map<String, String>> data ) {
        super();
        this.mContext = mContext;
        dataList = data;
    }

    @Override
    public int getCount() {
        // The list is used without a null check, so callers must pass a non-null list.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(LayoutUtil.getIdByName("tzsdk_customer_service_adapter", "layout", mContext), null);
            viewHolder = new ViewHolder();
            viewHolder.kefu_tv = view.findViewById(LayoutUtil.getIdByName("kefu_tv", "id", mContext));
            viewHolder.copy_bt = view.findViewById(LayoutUtil.getIdByName("copy_bt", "id", mContext));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Map<String, String> item = dataList.get(position);
        // With key "客服" and value "123", the row reads "联系客服：123".
        viewHolder.kefu_tv.setText("联系" + item.get("key") + "：" + item.get("value"));
        // The listener is set again on every bind, so a recycled row copies the value of the item
        // it now shows rather than an earlier one.
        viewHolder.copy_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.copyStirng(mContext, item.get("value"));
                ToastUtils.showToast(mContext, "复制成功",false);
            }
        });
        return view;
    }

    public class ViewHolder {
        TextView kefu_tv;
        TextView copy_bt;
    }

}
