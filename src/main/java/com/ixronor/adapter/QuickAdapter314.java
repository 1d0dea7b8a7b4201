/*
 * Binds a JSONArray of mall goods records to RecyclerView rows, showing the thumbnail, the name, a
 * badge shown or hidden by the self flag, and a paid count. VH restyles the count text once for
 * each inflated row. onBindViewHolder fills the row from the record at the bound position. A tap
 * rereads the record at the holder's current layout position and starts SelfMallDetailActivity314,
 * with every value sent as a string.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.activity.SelfMallDetailActivity314;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAdapter314 extends RecyclerView.Adapter<QuickAdapter314.VH> {
    private LayoutInflater inflater;
    private Context mContext;
    private Resources res;
    private JSONArray list;

    public QuickAdapter314(Context ctx, JSONArray data) {
        mContext = ctx;
        list = data;
        inflater = LayoutInflater.from(ctx);
        res = ctx.getResources();

    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        try {
            // Any JSONException from a missing or mistyped key jumps to the outer catch, leaving
            // the remaining views as the recycled row last had them.
            JSONObject data = list.getJSONObject(position);
            Glide.with(mContext).load(data.getString("goods_thumb")).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default).
                    error(R.drawable.commdity_default).into(holder.youhui_goodslist_item_icon_iv);
            // self 1 shows the badge and indents the name with leading spaces, and 2 hides the
            // badge and shows the plain name; any other value changes neither, so the row keeps
            // the badge visibility and title from its previous bind.
            switch (data.getInt("self")) {
                case 1:
                    holder.item_label.setVisibility(View.VISIBLE);
                    holder.item_label.setBackgroundResource(R.drawable.ic_selfsupport);
                    holder.youhui_goodslist_item_title_tv.setText("      " + data.getString("goods_name"));
                    break;
                case 2:
                    holder.item_label.setVisibility(View.GONE);
                    holder.youhui_goodslist_item_title_tv.setText(data.getString("goods_name"));
                    break;
            }
            // sales_num is read directly as an int; 23456 / 10000 = 2.3456 shows "2.3" plus the
            // wan string, and 800 shows "800", each followed by the paid string.
            int saleNum = data.getInt("sales_num");
            String count = "";
            if (saleNum > 9999) {
                count = new DecimalFormat("0.0").format(((float) saleNum) / 10000) + res.getString(R.string.wan);
            } else {
                count = saleNum + "";
            }
            holder.youhui_goodslist_item_discount_tv.setText(count + res.getString(R.string.paid));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The layout position is read at tap time, so the record opened matches
                        // the row's current place.
                        int position = holder.getLayoutPosition();
                        JSONObject data = list.getJSONObject(position);
                        Intent intent = new Intent(mContext, SelfMallDetailActivity314.class);
                        // Numeric fields go through getInt and String.valueOf, so the detail
                        // screen gets strings, e.g. self 1 arrives as "1".
                        intent.putExtra("itemid", String.valueOf(data.getInt("id")));
                        intent.putExtra("item_type", String.valueOf(data.getInt("self")));
                        intent.putExtra("itemfee", String.valueOf(data.getString("shop_price")));
                        intent.putExtra("itemfee2", String.valueOf(data.getString("market_price")));
                        intent.putExtra("itempic", String.valueOf(data.getString("goods_thumb")));
                        intent.putExtra("title", String.valueOf(data.getString("goods_name")));
                        intent.putExtra("itemmsell", String.valueOf(data.getInt("sales_num")));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("点击错误", "错误的信息=" + e.getMessage(), e);
                    }

                }
            });

        } catch (Exception e) {
            Log.e("填充错误", "错误的信息=" + e.getMessage());
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // The array from the constructor must be non-null when the list asks for its size.
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v5_item_homepage, parent, false);
        VH vh = new VH(itemView);
        return vh;
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView youhui_goodslist_item_icon_iv;
        ImageView item_label;
        TextView youhui_goodslist_item_title_tv;
        TextView youhui_goodslist_item_discount_tv;

        public VH(View itemView) {
            super(itemView);
            youhui_goodslist_item_icon_iv = (ImageView) itemView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            item_label = (ImageView) itemView.findViewById(R.id.item_label);
            youhui_goodslist_item_title_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_title_tv);
            youhui_goodslist_item_discount_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_discount_tv); //已售出
            // Done once in the constructor, not on each bind: the count text is grey, stretched to
            // the row width and right-aligned. VH is an inner class and reads res from the
            // adapter.
            youhui_goodslist_item_discount_tv.setTextColor(res.getColor(R.color.shipin_dia_gray));
            ViewGroup.LayoutParams lp = youhui_goodslist_item_discount_tv.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            youhui_goodslist_item_discount_tv.setLayoutParams(lp);
            youhui_goodslist_item_discount_tv.setGravity(Gravity.RIGHT);

        }
    }
}
