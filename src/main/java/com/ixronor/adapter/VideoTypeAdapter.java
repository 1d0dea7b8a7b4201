/*
 * Shows video types from a list of maps, each giving a pic value for Glide and a name string for
 * the label. getView reuses a recycled view's holder from its tag, or inflates a new row and
 * stores a fresh holder in it, then loads the picture and sets the name. The vh field only
 * remembers whichever holder the last getView call used.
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

public class VideoTypeAdapter extends BaseAdapter {
    ArrayList<HashMap<String,Object>>mData;
    Context mContext;
    private ViewHolder vh = new ViewHolder();

    public VideoTypeAdapter(Context mContext, ArrayList<HashMap<String,
            Object>>mData){
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData != null ?
                mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map at that position, so callers get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_videotype_module, null);
            // each row needs its own holder, otherwise recycled rows bind into the wrong views
            vh = new ViewHolder();
            vh.icon = (ImageView) v.findViewById(R.id.hor_list_item_icon_iv);
            vh.name = (TextView) v.findViewById(R.id.hor_list_item_name_tv);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        // The name value is cast to String, so a map holding another type under that key throws
        // ClassCastException.
        HashMap<String,Object>mInfo = mData.get(position);
        Glide.with(mContext.getApplicationContext())
                .load(mInfo.get("pic")).into(vh.icon);
        vh.name.setText((String) mInfo.get("name"));

        return v;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
