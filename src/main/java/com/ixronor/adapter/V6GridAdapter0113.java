/*
 * Binds a JSONArray of product records into grid cells and opens a product detail screen when a
 * cell is tapped. onBindViewHolder writes each cell's adapter position as the tag of its container
 * view. onClick reads that tag back to find the same record in list. A cell shows the title, a
 * scaled sales count, the main picture, a platform badge and two prices chosen by item_type. The
 * adapter is the click listener for every cell; each VH registers it once, when the holder is
 * created.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.activity.V5SpecialCommdityDetailActivity828;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One adapter instance serves as the OnClickListener for all container views, so onClick learns
 * which record was tapped only from the view's tag.
 */
public class V6GridAdapter0113 extends RecyclerView.Adapter<V6GridAdapter0113.VH> implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context mContext;


    /**
     * Sends the tapped record's fields to V5SpecialCommdityDetailActivity828 as Intent extras. All
     * eight lookups must succeed. A missing key, a non-integer item_type or a null tag ends in the
     * empty catch, and then no screen opens.
     */
    @Override
    public void onClick(View v) {
        try {
            // Unboxes the Integer tag that onBindViewHolder stored on v3_item_container.
            int postion = (int) v.getTag();
            JSONObject object = list.getJSONObject(postion);
            Intent intent = new Intent(mContext, V5SpecialCommdityDetailActivity828.class);
            intent.putExtra("itemid", object.getString("item_id"));
            intent.putExtra("item_type", object.getInt("item_type"));
            intent.putExtra("itemfee", object.getString("itemfee"));
            // The extra keys differ from the JSON names here: itemfee_final is sent as itemfee2,
            // itemfee_coupon as itemfee3 and item_sell as itemmsell. itemfee_coupon is never shown
            // in the cell, but the click still requires it.
            intent.putExtra("itemfee2", object.getString("itemfee_final"));
            intent.putExtra("itemfee3", object.getString("itemfee_coupon"));
            intent.putExtra("itempic", object.getString("main_pic"));
            intent.putExtra("title", object.getString("title"));
            intent.putExtra("itemmsell", object.getString("item_sell"));
            mContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * This array is the single source for getItemCount, binding and clicks. It holds the caller's
     * reference as it was passed in.
     */
    private JSONArray list;
    private Resources res;

    /**
     * Replaces the whole data set and redraws every visible cell, so the position tags are
     * rewritten against the new array.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * s must be non-null, because getItemCount calls length() on it without a check.
     */
    public V6GridAdapter0113(Context c, JSONArray s) {
        this.mContext = c;
        list = s;
        inflater = LayoutInflater.from(c);
        res = c.getResources();
    }

    @Override
    public int getItemCount() {
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so that the RecyclerView can attach the cell itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v3_item_layout, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            JSONObject record = list.getJSONObject(position);
            // Tag is written on every bind, so a recycled container always points at the position
            // it now shows.
            holder.v3_item_container.setTag(position);
            Log.e("onBindViewHolder", "msg");
            //display data
            holder.youhui_goodslist_item_title_tv.setText("      " + record.getString("title"));
            // item_sell arrives as a string. A non-numeric or empty value throws here, and the
            // catch below then blanks the fields of the recycled holder.
            int buynum = Integer.valueOf(record.getString("item_sell")).intValue();

            // Counts above 9999 are shown in units of ten thousand with one decimal and the
            // R.string.wan suffix. Smaller counts are shown unchanged.
            String num = "";

            if (buynum > 9999) {
                // Example: 12345 becomes 12345 / 10000 = 1.2345 as a float. The "0.0" pattern
                // turns it into "1.2", and the suffix is then appended.
                DecimalFormat df = new DecimalFormat("0.0");//格式化小数
                float tempVal = buynum;
                float s = tempVal / 10000;
                String ss = df.format(s);//返回的是String类型的
                num = ss + res.getString(R.string.wan);
            } else {
                // Example: 9999 stays "9999".
                num = buynum + "";
            }
            // already_sale is a format string that takes the sales text as its single argument.
            holder.youhui_goodslist_item_buy_iv.setText(String.format(res.getString(R.string.already_sale), num));
            // Loading through the application context keeps the request out of any Activity
            // lifecycle. thumbnail(0.1f) shows a tenth-size image first. The same default drawable
            // covers both the wait and a failed load.
            Glide.with(mContext.getApplicationContext())
                    .load(record.getString("main_pic"))
                    .centerCrop()
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.commdity_default)
                    .error(R.drawable.commdity_default)
                    .into(holder.youhui_goodslist_item_icon_iv);


            // setFlags replaces every paint flag, so anti-aliasing must be listed again next to
            // strike-through. The struck-through field shows itemfee, and the teal field shows
            // itemfee_final.
            holder.youhui_goodslist_item_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            // item_type picks the platform badge. Values other than 1 to 5 clear the badge and
            // both prices.
            switch (record.getInt("item_type")) {
                case 1:
                    holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee"));
                    holder.item_label.setBackgroundResource(R.drawable.icon_tm);
                    holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee_final"));
                    break;
                case 2:
                    //淘宝商品
                    holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee"));
                    holder.item_label.setBackgroundResource(R.drawable.icon_tb);

                    holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee_final"));
                    break;
                case 3:
                    //京东商品
                    holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee"));
                    holder.item_label.setBackgroundResource(R.drawable.icon_jd);

                    holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee_final"));
                    break;
                case 4:
                    //拼多多商品
                    holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee"));
                    holder.item_label.setBackgroundResource(R.drawable.icon_pdd);

                    holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee_final"));
                    break;
                case 5:
                    //唯品会商品
                    holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee"));
                    holder.item_label.setBackgroundResource(R.drawable.icon_wph);

                    holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.dollar) + record.getString("itemfee_final"));
                    break;
                default:
                    holder.youhui_goodslist_item_discount_tv.setText("");
                    holder.item_label.setBackgroundResource(0);
                    holder.youhui_goodslist_item_teal_price_tv.setText("");
                    break;
            }
        } catch (Exception e) {
            // Every field is reset, so that a recycled holder shows nothing of the record it bound
            // before.
            Log.e("onBindViewHolder", "bind failed at " + position, e);
            holder.youhui_goodslist_item_title_tv.setText("");
            holder.youhui_goodslist_item_buy_iv.setText("");
            holder.youhui_goodslist_item_discount_tv.setText("");
            holder.youhui_goodslist_item_teal_price_tv.setText("");
            holder.item_label.setBackgroundResource(0);
            // Clearing cancels any pending Glide request for this view, so a late image cannot
            // replace the default drawable.
            Glide.clear(holder.youhui_goodslist_item_icon_iv);
            holder.youhui_goodslist_item_icon_iv.setImageResource(R.drawable.commdity_default);
        }
    }


    /**
     * Caches the cell's views once per holder, so that binding does no view lookups.
     */
    class VH extends RecyclerView.ViewHolder {
        public LinearLayout v3_item_container;

        TextView youhui_goodslist_item_title_tv;
        ImageView youhui_goodslist_item_icon_iv;

        public TextView youhui_goodslist_item_teal_price_tv;
        public TextView youhui_goodslist_item_discount_tv;

        public TextView youhui_goodslist_item_buy_iv;

        public ImageView item_label;


        public RelativeLayout item_pic_frame;

        public TextView discount_save;

        public VH(View itemView) {
            super(itemView);


            v3_item_container = (LinearLayout) itemView.findViewById(R.id.v3_item_container);
            // Registers the outer adapter as the click listener; onClick relies on the tag set at
            // bind time.
            v3_item_container.setOnClickListener(V6GridAdapter0113.this);

            youhui_goodslist_item_title_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_title_tv);
            youhui_goodslist_item_icon_iv = (ImageView) itemView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            youhui_goodslist_item_teal_price_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);

            youhui_goodslist_item_discount_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            youhui_goodslist_item_buy_iv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_buy_iv);

            item_label = (ImageView) itemView.findViewById(R.id.item_label);

            item_pic_frame = (RelativeLayout) itemView.findViewById(R.id.item_pic_frame);

            discount_save = (TextView) itemView.findViewById(R.id.discount_save);

        }
    }

    /**
     * RecyclerView uses this id only when stable ids are switched on; it is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
