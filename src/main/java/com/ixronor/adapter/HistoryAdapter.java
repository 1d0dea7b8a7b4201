/*
 * Shows an array of strings as text rows, reusing each inflated row through a Holder kept as its
 * tag; updataData swaps the array reference and calls notifyDataSetChanged to redraw.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;

public class HistoryAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mData;

    public HistoryAdapter(Context mContext, String[] mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void updataData(String[] data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty array gives zero rows; the array itself must be non-null here and in getItem
        // and getView.
        return mData.length > 0 ? mData.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw string at that position, so a click handler can use it directly.
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item_layout, parent, false);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.history_item_text_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String info = mData[position];
        holder.tvTitle.setText(info);

        return convertView;
    }

    private class Holder {
        ImageView mIvIcon, ivBuy;
        TextView tvTitle, tvSales, tvBrands, tvDiscount, tvRealPrice;
    }

}
