/*
 * Shows order rows from a JSONArray in a display-only variant of the same row layout: no click
 * listeners are attached. Fields are read with optString, so a missing key shows as empty text and
 * does not abort the row. When a row is inflated, some child views are restyled once: the copy
 * view is turned into a plain gray label and the order number is stretched to fill the width.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryAdapter425 extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * May be null; getCount then reports zero rows.
     */
    private JSONArray list= null;
    private Context mContext;
    private Resources res;
    public JSONArray getList() {
        return list;
    }

    /**
     * Replaces the array and rebinds the visible rows; updataData does the same.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public OrderHistoryAdapter425(Context _context, JSONArray list) {
        mContext = _context;
        this.list = list;
        inflater = LayoutInflater.from(_context);
        res = mContext.getResources();
    }

    public void updataData(JSONArray _list) {
        list = _list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the array makes JSONArray.get throw, so null is returned.
        try {
            return list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change meaning when the array is replaced.
        return position;
    }

    @Override
    @SuppressLint({"NewApi", "StringFormatMatches"})
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selfrun_orderhistory_416, parent, false);
            // Width 0 with weight 1 lets the order number take all width left over by its
            // siblings; this only takes effect when its parent is a LinearLayout.
            LinearLayout.LayoutParams textViewParameter  =  new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
            textViewParameter.weight = 1;
            holder.hisroty_order_num = (TextView) convertView.findViewById(R.id.hisroty_order_num);
            holder.hisroty_order_num.setLayoutParams(textViewParameter);
            holder.hisroty_order_copy = (TextView) convertView.findViewById(R.id.hisroty_order_copy);
            // The copy view is given a transparent background and gray text here and is used as a
            // plain label for agent_name.
            holder.hisroty_order_copy.setBackgroundResource(R.color.transparent);
            holder.hisroty_order_copy.setTextColor(res.getColor(R.color.shipin_dia_gray));
            holder.confirm_item_name = (TextView) convertView.findViewById(R.id.confirm_item_name);
            holder.confirm_item_color = (TextView) convertView.findViewById(R.id.confirm_item_color);
            holder.confirm_total_price = (TextView) convertView.findViewById(R.id.confirm_total_price);
            // The total price view holds add_time in this variant, so it is grayed to match.
            holder.confirm_total_price.setTextColor(res.getColor(R.color.shipin_dia_gray));
            holder.confirm_total_amount = (TextView) convertView.findViewById(R.id.confirm_total_amount);
            holder.order_history_fun1 = (TextView) convertView.findViewById(R.id.order_history_fun1);
            holder.order_history_fun2 = (TextView) convertView.findViewById(R.id.order_history_fun2);

            holder.confirm_pic = (ImageView) convertView.findViewById(R.id.confirm_pic);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The position tag is refreshed on each bind because views are recycled.
        holder.hisroty_order_copy.setTag(position);
        try {
            final JSONObject mData = list.getJSONObject(position);
            if (mData != null) {

                 // optString gives "" for a missing key, so the row shows just the label prefix
                 // and no exception.
                 holder.hisroty_order_num.setText(res.getString(R.string.empty_order_sn)+ mData.optString("order_sn"));
                 holder.hisroty_order_copy.setText(mData.optString("agent_name"));
                holder.confirm_item_name.setText(mData.optString("title"));
                holder.confirm_total_price.setText(mData.optString("add_time"));
                Glide.with(mContext).load(mData.optString("itempic")).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(holder.confirm_pic);
                holder.order_history_fun1.setText(res.getString(R.string.pay_amount) + mData.optString("order_amount"));
                // Only estimate_commission is read, with no fallback to another field.
                String comission_like = mData.optString("estimate_commission");
                SpannableString title_pre = new SpannableString(res.getString(R.string.yugu_comission) + comission_like);
                // Red starts at index 4, so with a four-character label only the appended amount
                // is red; a shorter full text would make setSpan throw into the catch.
                title_pre.setSpan(new ForegroundColorSpan(res.getColor(R.color.shipin_dia_red)), 4, title_pre.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.order_history_fun2.setText(title_pre);

            }
        } catch (Exception e) {
            // Failures are only printed; the recycled row keeps any text it already had.
            System.out.println(e.getMessage());

        }
        return convertView;
    }
    private class Holder {
        TextView hisroty_order_num;
        TextView hisroty_order_copy;
        ImageView confirm_pic;
        TextView confirm_item_name;
        TextView confirm_item_color;
        TextView confirm_total_price;
        TextView confirm_total_amount;
        TextView order_history_fun1;
        TextView order_history_fun2;
    }
    private void subMit(String _qq){
    }
}
