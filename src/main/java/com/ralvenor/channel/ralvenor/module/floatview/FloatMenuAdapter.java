/*
 * Supplies list rows for the floating menu, one per FloatMenuBean, showing its icon and title.
 * Each row is inflated from a layout looked up by name at runtime. A ViewHolder stored in the
 * view's tag lets recycled rows skip the id lookups. The list is kept by reference, so changes to
 * it need notifyDataSetChanged before they show.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.module.floatview.entity.FloatMenuBean;
import com.ralvenor.common.utils.LayoutUtil;

import java.util.List;

public class FloatMenuAdapter extends BaseAdapter {

    private Context context;
    private List<FloatMenuBean> list;

    public FloatMenuAdapter(Context context,List<FloatMenuBean>list) {
        super();
        this.context = context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, or this throws.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params from the root of the row layout are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(LayoutUtil.getIdByName("tzsdk_float_adapter_view", "layout", context), null);
            holder.iconImg = convertView.findViewById(LayoutUtil.getIdByName("icon_img","id",context));
            holder.titleTv = convertView.findViewById(LayoutUtil.getIdByName("title_tv","id",context));
            convertView.setTag(holder);
        }else{
            // A recycled view always carries the holder set in the branch above.
            holder = (ViewHolder) convertView.getTag();
        }
        // getImgId must return a valid drawable resource id.
        holder.iconImg.setImageResource(list.get(position).getImgId());
        holder.titleTv.setText(list.get(position).getTitleTxt());
        return convertView;
    }

    public class ViewHolder{
        public ImageView iconImg;
        public TextView titleTv;
    }
}
