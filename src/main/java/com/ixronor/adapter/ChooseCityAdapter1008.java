/*
 * Binds a list of city entries to rows that each hold one text view, giving entries whose id is 0
 * a smaller, differently coloured style than other entries. getView inflates a row once, keeps its
 * text view in a Holder stored as the view's tag, and on reuse only re-labels and restyles it.
 * getAlpha turns a string into an upper-case initial letter or a star.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberia.R;
import com.ixronor.bean.CityInfoBean;

import java.util.List;
import java.util.regex.Pattern;

public class ChooseCityAdapter1008 extends BaseAdapter {

    private List<CityInfoBean.CityDetail> list;
    private LayoutInflater inflater;
    private final Resources res;

    /**
     * Keeps the caller's list reference rather than a copy; the inflater and resources come from
     * the same context.
     */
    public ChooseCityAdapter1008(List<CityInfoBean.CityDetail> list, Context mContext) {
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means the root layout parameters declared in the row's
            // XML are not applied.
            convertView = inflater.inflate(R.layout.item_city, null);
            holder.item_city_name = (TextView) convertView.findViewById(R.id.item_city_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        try {
            CityInfoBean.CityDetail info = list.get(position);
            holder.item_city_name.setText(info.getName());

            // Both branches set background, text colour and size, so a reused row never keeps the
            // other branch's style; the int sizes are read as sp.
            if (info.getId() == 0) {
                holder.item_city_name.setBackgroundColor(res.getColor(R.color.list_bg));
                holder.item_city_name.setTextColor(res.getColor(R.color.v5_quickrank_normal));
                holder.item_city_name.setTextSize(11);
            } else {
                holder.item_city_name.setBackgroundColor(res.getColor(R.color.white));
                holder.item_city_name.setTextColor(res.getColor(R.color.text_10));
                holder.item_city_name.setTextSize(14);
            }

        } catch (Exception ex) {

        }

        return convertView;
    }

    private class Holder {

        TextView item_city_name;

    }

    /**
     * 获取字母
     */
    private String getAlpha(String str) {
        // Null and blank input both give the star; otherwise only the first non-space character is
        // tested, so " beijing" gives "B" and "1st" gives "★".
        if (str == null) {
            return "★";
        }

        if (str.trim().length() == 0) {
            return "★";
        }

        String c = str.trim().substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        } else {
            return "★";
        }
    }


}
