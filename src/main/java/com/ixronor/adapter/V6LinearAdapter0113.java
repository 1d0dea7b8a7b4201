/*
 * Binds product records from a JSONArray into list rows and opens the product detail screen on
 * tap. It follows the same position-tag pattern as the grid adapter: onBindViewHolder tags
 * detail_con, and onClick reads that tag to pick the record. Each row shows a rounded image
 * through a single shared GlideRoundTransform. It also shows the shop name, two prices, a platform
 * label for item_type 1 to 4 and the raw sales count. Text colours are fixed once per holder in
 * VH, and binding changes only content and visibility.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.activity.V5SpecialCommdityDetailActivity828;
import com.ixronor.ui.GlideRoundTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class V6LinearAdapter0113 extends RecyclerView.Adapter<V6LinearAdapter0113.VH> implements View.OnClickListener {


    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Builds the same extras as the grid adapter, with the same renamed keys. Any missing field or
     * bad tag falls into the empty catch, and no screen opens.
     */
    @Override
    public void onClick(View v) {
        try {
            int postion = (int) v.getTag();

            JSONObject object = list.getJSONObject(postion);
            Intent intent = new Intent(mContext, V5SpecialCommdityDetailActivity828.class);
            intent.putExtra("itemid", object.getString("item_id"));
            intent.putExtra("item_type", object.getInt("item_type"));
            intent.putExtra("itemfee", object.getString("itemfee"));
            intent.putExtra("itemfee2", object.getString("itemfee_final"));
            intent.putExtra("itemfee3", object.getString("itemfee_coupon"));
            intent.putExtra("itempic", object.getString("main_pic"));
            intent.putExtra("title", object.getString("title"));
            intent.putExtra("itemmsell", object.getString("item_sell"));
            mContext.startActivity(intent);

        } catch (Exception e) {

        }
    }

    private JSONArray list;
    private Resources res;

    /**
     * Built once in the constructor and reused for every image load, so binding does not allocate
     * a new transform for each row.
     */
    private final GlideRoundTransform tf;

    /**
     * Swaps in a new array and redraws every row, so the tags on detail_con are rewritten.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * s must be non-null, because getItemCount dereferences it directly.
     */
    public V6LinearAdapter0113(Context c, JSONArray s) {
        this.mContext = c;
        list = s;
        inflater = LayoutInflater.from(c);
        res = c.getResources();
        this.tf = new GlideRoundTransform(c, 5);
    }

    @Override
    public int getItemCount() {
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_v5_list_827, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            JSONObject record = list.getJSONObject(position);
            // The position tag is read back in onClick to find this record.
            holder.detail_con.setTag(position);

            //display data
            Glide.with(mContext.getApplicationContext())
                    .load(record.getString("main_pic"))
                    .transform(tf)
                    .into(holder.youhui_goodslist_item_icon_iv);
            holder.youhui_goodslist_item_title_tv.setText(record.getString("title"));
            holder.youhui_goodslist_item_type.setText(record.getString("shop_name"));
            // Here the struck-through teal field holds itemfee and the discount field holds
            // itemfee_final. This is the opposite view pairing from the grid adapter.
            holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee"));
            holder.youhui_goodslist_item_teal_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee_final"));

            // Both coupon tags are hidden on every bind. INVISIBLE keeps their layout space, so
            // the row height stays the same.
            holder.detail_quan_1.setVisibility(View.INVISIBLE);
            holder.detail_quan_2.setVisibility(View.INVISIBLE);

            // Only types 1 to 4 set a label. Any other value clears the label left by the recycled
            // row.
            switch (record.getInt("item_type")) {
                case 1:
                    holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_tm);
                    break;
                case 2:
                    holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_tb);
                    break;
                case 3:
                    holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_jd);
                    break;
                case 4:
                    holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_pdd);
                    break;
                default:
                    holder.youhui_goodslist_item_label_iv.setBackgroundResource(0);
                    break;
            }
            // item_sell is inserted as the raw string, with no scaling to units of ten thousand.
            holder.youhui_goodslist_item_sales_tv.setText(String.format(res.getString(R.string.already_sale), record.getString("item_sell")));


        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    /**
     * Looks up the row's views once. It also sets fixed colours and visibility for the two price
     * fields, using the outer adapter's Resources.
     */
    class VH extends RecyclerView.ViewHolder {
        ImageView youhui_goodslist_item_icon_iv;
        ImageView youhui_goodslist_item_label_iv;

        TextView youhui_goodslist_item_title_tv;
        TextView youhui_goodslist_item_type;

        TextView youhui_goodslist_item_teal_price_tv;
        TextView youhui_goodslist_item_discount_tv;

        TextView youhui_goodslist_item_sales_tv;

        TextView detail_quan_1;
        TextView detail_quan_2;

        View detail_con;


        public VH(View itemView) {
            super(itemView);

            youhui_goodslist_item_icon_iv = (ImageView) itemView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            youhui_goodslist_item_label_iv = (ImageView) itemView.findViewById(R.id.youhui_goodslist_item_label_iv);
            youhui_goodslist_item_title_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_title_tv);
            youhui_goodslist_item_type = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_type);
            youhui_goodslist_item_teal_price_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            // The colours are set here rather than in onBindViewHolder, because they never depend
            // on the record.
            youhui_goodslist_item_teal_price_tv.setTextColor(res.getColor(R.color.detail_black));
            youhui_goodslist_item_discount_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            youhui_goodslist_item_discount_tv.setBackgroundColor(res.getColor(R.color.transparent));
            youhui_goodslist_item_discount_tv.setTextColor(res.getColor(R.color.shipin_dia_red));
            youhui_goodslist_item_discount_tv.setVisibility(View.VISIBLE);
            youhui_goodslist_item_sales_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_sales_tv);
            detail_con = itemView.findViewById(R.id.detail_con);
            // A tap anywhere on detail_con reaches the adapter's onClick.
            detail_con.setOnClickListener(V6LinearAdapter0113.this);

            detail_quan_1 = (TextView) itemView.findViewById(R.id.detail_quan_1);
            detail_quan_2 = (TextView) itemView.findViewById(R.id.detail_quan_2);

        }
    }

    /**
     * This id matters only if stable ids are enabled; it equals the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
