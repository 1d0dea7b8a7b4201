/*
 * Feeds a list widget with one row per map in mData. Each row shows an image that Glide loads from
 * the map's "pic" value and a text taken from its "name" value. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag, and inflates a new row only when none is passed in.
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class HomepageModuleAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> mData;
    Context mContext;
    /**
     * Scratch holder that each getView call reassigns; it holds no state for any particular row.
     */
    private ViewHolder vh = new ViewHolder();
    public HomepageModuleAdapter(Context mContext, ArrayList<HashMap<String, Object>> mData) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget shows nothing instead of failing.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map at that position; callers that need the data
        // must index mData directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_module, null);
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.hor_list_item_icon_iv);
            vh.name = (TextView) convertView.findViewById(R.id.hor_list_item_name_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

            HashMap<String, Object> map=mData.get(position);
            // Loading through the application context ties the Glide request to the app's lifetime
            // rather than to an activity's.
            Glide.with(mContext.getApplicationContext()).load(map.get("pic")).into(vh.icon);
            // The cast expects "name" to hold a String; any other type throws ClassCastException.
            vh.name.setText((String) map.get("name"));

        return convertView;
    }



    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
