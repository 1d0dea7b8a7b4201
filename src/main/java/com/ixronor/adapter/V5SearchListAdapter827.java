/*
 * Shows search results from a JSONArray of goods objects as list rows. Each row has an image,
 * title, shop name, struck-through original price, final price, coupon lines and sold count. A row
 * is inflated and styled once per recycled view and cached in a Holder tag. getView then fills it
 * from the JSONObject at the position inside one try block that logs failures. The rounded-corner
 * transform is built once in the constructor and shared by every row. setList and updataData both
 * replace the array and redraw, and getItem always returns null.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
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
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.GlideRoundTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class V5SearchListAdapter827 extends BaseAdapter {
    /**
     * A single transform with radius 5 is created once and reused for every image load instead of
     * being built per bind.
     */
    private final GlideRoundTransform tf;
    private Context mContext;
    private LayoutInflater inflater;
    private JSONArray list;
    private Resources res;

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public V5SearchListAdapter827(Context context, JSONArray data) {
        mContext = context;
        list = data;
        inflater = LayoutInflater.from(mContext);
        res = context.getResources();
        tf = new GlideRoundTransform(context, 5);
    }
    public void updataData(JSONArray datainfo) {
        this.list = datainfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length();
    }
    @Override
    public Object getItem(int position) {
        // This returns null for every position, so row data is reachable only through getList.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint({ "NewApi", "StringFormatMatches" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hold = null;
        View returnView = convertView;
        // The views are looked up and styled only on first inflate, and the Holder saved as the
        // tag lets recycled rows skip findViewById.
        if (returnView == null) {
            hold = new Holder();
            returnView = LayoutInflater.from(mContext).inflate(R.layout.item_v5_list_827, parent, false);
            hold.youhui_goodslist_item_icon_iv = (ImageView)returnView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            hold.youhui_goodslist_item_label_iv = (ImageView)returnView.findViewById(R.id.youhui_goodslist_item_label_iv);

            hold.youhui_goodslist_item_title_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_title_tv);

            hold.youhui_goodslist_item_type = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_type);

            hold.detail_quan_1 = (TextView)returnView.findViewById(R.id.detail_quan_1);
            hold.detail_quan_2 = (TextView)returnView.findViewById(R.id.detail_quan_2);

            hold.youhui_goodslist_item_teal_price_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            // In this layout the teal price view holds the original price, set to 11sp, recolored
            // and struck through below. The discount view is made visible, stripped of its
            // background and enlarged to 15sp in red for the final price.
            hold.youhui_goodslist_item_teal_price_tv.setTextColor(res.getColor(R.color.v5_quickrank_normal));
            hold.youhui_goodslist_item_teal_price_tv.setTextSize(11);
            hold.youhui_goodslist_item_discount_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            hold.youhui_goodslist_item_discount_tv.setVisibility(View.VISIBLE);
            hold.youhui_goodslist_item_discount_tv.setBackground(null);
            hold.youhui_goodslist_item_discount_tv.setTextColor(res.getColor(R.color.shipin_dia_red));
            hold.youhui_goodslist_item_discount_tv.setTextSize(15);
            hold.youhui_goodslist_item_sales_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_sales_tv);

            // The strike-through is applied once here and stays on the recycled view.
            hold.youhui_goodslist_item_teal_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            returnView.setTag(hold);
        } else {
            hold = (Holder)returnView.getTag();
        }
        try {
            JSONObject item = list.getJSONObject(position);
            // No cache options are set, so this load uses Glide's default caching with the shared
            // transform.
            Glide.with(mContext.getApplicationContext()).load(item.getString("main_pic")).transform(tf).into(hold.youhui_goodslist_item_icon_iv);
            hold.youhui_goodslist_item_title_tv.setText(item.getString("title"));
            hold.youhui_goodslist_item_type.setText(item.getString("shop_name"));

            hold.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.yuanjiadollar)+item.getString("itemfee"));
            hold.youhui_goodslist_item_discount_tv.setText(String.format(res.getString(R.string.qianggouhint),item.getString("itemfee_final")));

            // The coupon and commission lines are filled only when iAgentId equals this exact
            // string; otherwise both are hidden but keep their layout space. A null iAgentId
            // throws here and moves straight to the catch.
            String agent_id = CommonValues.iAgentId;
            if (agent_id.equals("9853")) {
                hold.detail_quan_1.setText(item.getString("itemfee_coupon") + res.getString(R.string.yuanquan));
                hold.detail_quan_2.setText(String.format(res.getString(R.string.qianggouhint2),item.getString("commission_share")));
            } else {
                hold.detail_quan_1.setVisibility(View.INVISIBLE);
                hold.detail_quan_2.setVisibility(View.INVISIBLE);
            }
            // Types outside 1–4 clear the label.
            switch (item.getInt("item_type")) {
                case 1:
                    hold.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_tm);
                    break;
                case 2:
                    hold.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_tb);
                    break;
                case 3://京东
                    hold.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_jd);
                    break;
                case 4://拼多多
                    hold.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_pdd);
                    break;
                default:
                    // Resource 0 clears the background, so a recycled row does not keep the
                    // previous item's platform icon.
                    hold.youhui_goodslist_item_label_iv.setBackgroundResource(0);
                    break;
            }
            // item_sell is shown as the raw string, without the ten-thousand shortening applied in
            // the list adapters.
            hold.youhui_goodslist_item_sales_tv.setText(String.format(res.getString(R.string.already_sale),item.getString("item_sell")));



        } catch (Exception e) {
            // Any failure is logged and stops binding at that step, so views not yet set keep what
            // a recycled row last showed.
            Log.e("Exception",e.getMessage());
        }
        return returnView;
    }
    private class Holder{
        ImageView youhui_goodslist_item_icon_iv;
        ImageView youhui_goodslist_item_label_iv;

        TextView youhui_goodslist_item_title_tv;

        TextView youhui_goodslist_item_type;

        TextView detail_quan_1;
        TextView detail_quan_2;

        TextView youhui_goodslist_item_teal_price_tv;
        TextView youhui_goodslist_item_discount_tv;
        TextView youhui_goodslist_item_sales_tv;
    }
}
