/*
 * Shows one text row per entry of a JSON array, using each entry's "name" string. Rows are
 * recycled through a ViewHolder kept as the view's tag, and a null array yields no rows.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberia.R;

import org.json.JSONArray;

public class HorizontalListViewAdapterColums extends BaseAdapter {
    JSONArray data;
    Context mContext;
    private ViewHolder vh = new ViewHolder();

    public HorizontalListViewAdapterColums(Context mContext, JSONArray mData) {
        this.data = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only newly inflated rows get a new holder; recycled rows reuse the one stored in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hor_coloum, null);
            vh = new ViewHolder();
            vh.hor_list_item_name_tv = (TextView) convertView.findViewById(R.id.hor_list_item_name_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // If the entry is not an object or has no "name", the exception is caught and the row
        // keeps the text it already had.
        try {
            vh.hor_list_item_name_tv.setText(data.getJSONObject(position).getString("name"));
        } catch (Exception e) {

        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView hor_list_item_name_tv;
    }
}
