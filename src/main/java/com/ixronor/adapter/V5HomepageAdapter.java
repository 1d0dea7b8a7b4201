/*
 * Binds each element of a JSONArray of goods to a row inflated from v5_item_homepage. getView
 * reads itempic, item_type and title from the element at the row position, then either itemfee2 or
 * itemmsell depending on the is_show_price flag. The row's child views are found once and kept in
 * a Holder stored as the row's tag, so recycled rows skip the lookups. setList and updataData both
 * replace the whole array and tell the view to redraw.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * V5首页商品列表 适配器
 */
public class V5HomepageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null; getCount treats null as an empty list.
     */
    private JSONArray list;

    private LayoutInflater inflater;
    private Resources res;


    private int width;
    /**
     * Set only by the three-argument constructor, as full parent width by a height equal to width.
     */
    private RelativeLayout.LayoutParams p;

    /**
     * Read on every bind. The setter does not notify, so rows already on screen keep their old
     * text until they are bound again or notifyDataSetChanged runs.
     */
    private boolean is_show_price = false;



    public boolean isIs_show_price() {
        return is_show_price;
    }

    public void setIs_show_price(boolean is_show_price) {
        this.is_show_price = is_show_price;
    }

    public V5HomepageAdapter(Context context, JSONArray list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        res=context.getResources();
    }

    public V5HomepageAdapter(Context context, JSONArray list, int width) {
        this.mContext = context;
        this.list = list;
        this.width = width;
        inflater = LayoutInflater.from(mContext);
        res=context.getResources();
        p=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
    }

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Works like setList: the array is swapped whole, not extended, and the view is told to
     * redraw.
     */
    public void updataData(JSONArray list) {
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so the adapter can exist before data arrives.
        if (list == null)
            return 0;
        return list.length();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its Holder as the tag set below. A new row is inflated
        // without attaching it to parent, because the AdapterView adds the returned row itself.
        Holder holder = null;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v5_item_homepage, parent, false);
            convertView.setBackgroundColor(res.getColor(R.color.transparent));
            holder.youhui_goodslist_item_icon_iv = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.item_label = (ImageView) convertView.findViewById(R.id.item_label);
            holder.youhui_goodslist_item_title_tv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.youhui_goodslist_item_discount_tv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            convertView.setTag(holder);
        }
        try {
            // getJSONObject throws JSONException when position has no object, and the catch below
            // handles that case.
            JSONObject j = list.getJSONObject(position);

            // Loading through the application context keeps the request off the calling screen's
            // lifecycle. A thumbnail at 10% size shows first, the transformed result is cached on
            // disk, and the default drawable shows while loading and on error.
            Glide.with(mContext.getApplicationContext()).load(j.getString("itempic")).thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                    .into(holder.youhui_goodslist_item_icon_iv);

            // Only types 1 to 5 set a label icon; any other value clears the label background.
            switch (j.getInt("item_type")) {
                case 1:
                    holder.item_label.setBackgroundResource(R.drawable.icon_tm);
                    break;
                case 2:
                    holder.item_label.setBackgroundResource(R.drawable.icon_tb);
                    break;
                case 3:
                    holder.item_label.setBackgroundResource(R.drawable.icon_jd);
                    break;
                case 4:
                    holder.item_label.setBackgroundResource(R.drawable.icon_pdd);
                    break;
                case 5:
                    holder.item_label.setBackgroundResource(R.drawable.icon_wph);
                    break;
                default:
                    holder.item_label.setBackgroundResource(0);
                    break;
            }

            // The six leading spaces are part of the displayed title text.
            holder.youhui_goodslist_item_title_tv.setText("      "+j.getString("title"));
            // Price mode shows R.string.dollar followed by the itemfee2 string as received.
            if(is_show_price){
                holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar)+ j.getString("itemfee2"));
            }else {
                // Counts above 9999 are shown in ten-thousands with one decimal and R.string.wan
                // appended. For example, 25000 becomes 2.5 followed by wan, 12345 becomes 1.2
                // followed by wan, and 9999 stays 9999.
                int itemmsell = Integer.valueOf(j.getString("itemmsell"));
                String itemmsell2 = "";
                if (itemmsell > 9999) {
                    itemmsell2 = new DecimalFormat("0.0").format(((float) itemmsell) / 10000) + res.getString(R.string.wan);
                } else {
                    itemmsell2 = itemmsell + "";
                }
                holder.youhui_goodslist_item_discount_tv.setText(String.format(res.getString(R.string.already_sale), itemmsell2));
            }

        } catch (JSONException e) {
            // A missing or mistyped field stops binding here. The text and label views are
            // cleared so no recycled content shows, and the row is still returned.
            e.printStackTrace();
            holder.item_label.setBackgroundResource(0);
            holder.youhui_goodslist_item_title_tv.setText("");
            holder.youhui_goodslist_item_discount_tv.setText("");
        }
        return convertView;
    }

    @Override
    public Object getItem(int id) {
        Object o;
        try {
            // JSONArray.get throws JSONException when the index is out of range or holds null; in
            // that case this returns null.
            o=list.get(id);
        } catch (JSONException e) {
            e.printStackTrace();
            o=null;
        }
        return o;
    }

    @Override
    public long getItemId(int id) {
        // The row position serves as its id, so ids do not follow an item when the array changes.
        return id;
    }


    /**
     * Holds the child views found once at inflation, so rebinding needs no findViewById calls.
     */
    private class Holder{;
            ImageView youhui_goodslist_item_icon_iv,item_label;
            TextView youhui_goodslist_item_title_tv;
            TextView youhui_goodslist_item_discount_tv;
    }
}
