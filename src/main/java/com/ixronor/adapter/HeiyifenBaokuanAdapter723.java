/*
 * Binds homepage product entries to rows showing a title, a struck-through original price with a
 * platform prefix, the final price, the coupon amount and a platform label, plus a picture loaded
 * with Glide. setmList swaps the list and calls notifyDataSetChanged so the view re-counts and
 * rebinds. getCount and getView write to the error log under the tag "test" on every call. Rows
 * are inflated once and their views are cached in a ViewHolder kept as the view's tag.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.HomepageProductListBean;

import java.util.ArrayList;

public class HeiyifenBaokuanAdapter723 extends BaseAdapter {
    private ArrayList<HomepageProductListBean.DataDetail> mList;
    private Context activity;
    private String[] card_status;
    private LayoutInflater inflater;
    private Resources res;

    public HeiyifenBaokuanAdapter723(ArrayList<HomepageProductListBean.DataDetail> mList, Context activity) {
        this.activity = activity;
        this.mList = mList;
        // The card_status string array is read from resources once, at construction.
        card_status = activity.getResources().getStringArray(R.array.card_status);
        inflater = LayoutInflater.from(activity);
        res = activity.getResources();
    }

    public void setmList(ArrayList<HomepageProductListBean.DataDetail> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem returns null in that case instead of indexing
        // the list.
        if (mList == null) {
            Log.e("test", "getCount " + 0);
            return 0;
        } else {
            Log.e("test", "getCount =" + mList.size());
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("test", "getView");

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_homepage_product, parent, false);

            viewHolder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
            viewHolder.item_teal_price_tv = (TextView) convertView.findViewById(R.id.item_teal_price_tv);
            viewHolder.item_sales_tv = (TextView) convertView.findViewById(R.id.item_sales_tv);
            viewHolder.item_buy_iv = (TextView) convertView.findViewById(R.id.item_buy_iv);

            viewHolder.item_label = (ImageView) convertView.findViewById(R.id.item_label);
            viewHolder.item_icon_iv = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomepageProductListBean.DataDetail info = mList.get(position);

        // setFlags replaces all paint flags with strike-through plus anti-alias, so the
        // original-price text is crossed out on every bind, reused rows included.
        viewHolder.item_sales_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The buy view shows itemfee_coupon, and the real-price line joins actual_price_with_dot,
        // the dollar string and itemfee_final; an itemfee_final of 9.9 ends the line with the
        // dollar string and 9.9.
        viewHolder.item_buy_iv.setText(info.getItemfee_coupon());

        viewHolder.item_teal_price_tv.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + info.getItemfee_final());
        viewHolder.item_title_tv.setText("      " + info.getTitle());
        // Types 1 to 4 choose a platform prefix and icon for the original price; any other type
        // clears only the label image.
        switch (info.getItem_type()) {
            case 1:
                viewHolder.item_sales_tv.setText(res.getString(R.string.tmalllprice) + res.getString(R.string.dollar) + info.getItemfee());
                viewHolder.item_label.setBackgroundResource(R.drawable.icon_tm);
                break;

            case 2:
                viewHolder.item_sales_tv.setText(res.getString(R.string.tbprice) + res.getString(R.string.dollar) + info.getItemfee());
                viewHolder.item_label.setBackgroundResource(R.drawable.icon_tb);
                break;
            case 3:
                viewHolder.item_sales_tv.setText(res.getString(R.string.jdprice) + res.getString(R.string.dollar) + info.getItemfee());
                viewHolder.item_label.setBackgroundResource(R.drawable.icon_jd);
                break;
            case 4:
                viewHolder.item_sales_tv.setText(res.getString(R.string.pddprice) + res.getString(R.string.dollar) + info.getItemfee());
                viewHolder.item_label.setBackgroundResource(R.drawable.icon_pdd);
                break;
            default:
                viewHolder.item_label.setBackgroundResource(0);
                break;
        }
        // The image request uses the context passed in and sets no placeholder or error image.
        Glide.with(activity).load(info.getMain_pic()).into(viewHolder.item_icon_iv);
        return convertView;
    }

    public class ViewHolder {
        TextView item_title_tv;
        TextView item_teal_price_tv;
        TextView item_sales_tv;
        TextView item_buy_iv;
        public ImageView item_label;
        public ImageView item_icon_iv;
    }
}
