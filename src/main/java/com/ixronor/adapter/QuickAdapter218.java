/*
 * Binds a JSONArray of goods records to RecyclerView rows, showing a picture, a badge chosen by
 * item_type, the title, a sales count and, for one agent id, two extra lines. onCreateViewHolder
 * inflates a row and VH caches its child views. onBindViewHolder fills those views from the record
 * at the bound position. getItemCount reports the array length, so the array given to the
 * constructor is what the list shows. A row tap starts the detail activity with the record's
 * fields as extras.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.commonValues.CommonValues;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAdapter218 extends RecyclerView.Adapter<QuickAdapter218.VH> {
    private LayoutInflater inflater;
    private Context mContext;
    private Resources res;
    /**
     * Held by reference from the constructor; the list reflects changes to it only after the
     * adapter is notified.
     */
    private JSONArray list;

    public QuickAdapter218(Context ctx, JSONArray data) {
        mContext = ctx;
        list = data;
        inflater = LayoutInflater.from(ctx);
        res = ctx.getResources();

    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        try {
            // Each getString or getInt below throws JSONException on a missing key or wrong type;
            // the outer catch logs it, and the views not yet set keep what the recycled holder
            // last showed.
            JSONObject data = list.getJSONObject(position);
            Glide.with(mContext).load(data.getString("itempic")).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default).
                    error(R.drawable.commdity_default).into(holder.youhui_goodslist_item_icon_iv);
            // item_type values 1 to 5 each pick a badge drawable; any other value clears the
            // background with resource 0, so a recycled row does not keep an earlier badge.
            switch (data.getInt("item_type")) {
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

            holder.youhui_goodslist_item_title_tv.setText("      " + data.getString("title"));
            // itemmsell arrives as a string; a non-numeric or empty value throws
            // NumberFormatException, which the outer catch logs.
            int saleNum = Integer.valueOf(data.getString("itemmsell"));
            String count = "";
            // Counts above 9999 are shown in units of ten thousand with one decimal plus the wan
            // string, e.g. 123456 / 10000 = 12.3456 shows "12.3"; 9999 and below show as the plain
            // integer.
            if (saleNum > 9999) {
                count = new DecimalFormat("0.0").format(((float) saleNum) / 10000) + res.getString(R.string.wan);
            } else {
                count = saleNum + "";
            }
            holder.youhui_goodslist_item_discount_tv.setText(String.format(res.getString(R.string.already_sale), count));
            // Only the agent id "9853" in the global CommonValues fills the two extra lines from
            // itemfee3 and comission_money; every other agent hides the extra area.
            if(CommonValues.iAgentId.equals("9853")){
                holder.extratext1.setText(res.getString(R.string.hotsale1)+data.getString("itemfee3"));
                holder.extratext2.setText(res.getString(R.string.hotsale2)+data.getString("comission_money"));
            }else{
                holder.extra_area.setVisibility(View.GONE);
            }
            // The listener asks the holder for getLayoutPosition at tap time instead of capturing
            // position, so the record opened matches where the row is now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = holder.getLayoutPosition();
                        JSONObject data = list.getJSONObject(position);
                        Intent intent = new Intent(mContext, V5SpecialCommdityDetailActivity218.class);
                        intent.putExtra("itemid", data.getString("itemid"));
                        // item_type is sent as an int and the rest as strings; the record's "id"
                        // goes under the key good_id.
                        intent.putExtra("item_type", data.getInt("item_type"));
                        intent.putExtra("itemfee", data.getString("itemfee"));
                        intent.putExtra("itemfee2", data.getString("itemfee2"));
                        intent.putExtra("itemfee3", data.getString("itemfee3"));
                        intent.putExtra("itempic", data.getString("itempic"));
                        intent.putExtra("title", data.getString("title"));
                        intent.putExtra("itemmsell", data.getString("itemmsell"));
                        intent.putExtra("good_id", data.getString("id"));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("QuickAdapter218", "错误的信息=" + e.getMessage(), e);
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
        // The constructor does not check for null, so the array must be non-null when the list
        // asks for its size.
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v5_item_homepage, parent, false);
        VH vh = new VH(itemView);
        return vh;
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView youhui_goodslist_item_icon_iv;
        ImageView item_label;
        TextView youhui_goodslist_item_title_tv;
        TextView youhui_goodslist_item_discount_tv;
        TextView extratext1, extratext2;
        LinearLayout extra_area;

        public VH(View itemView) {
            super(itemView);
            youhui_goodslist_item_icon_iv = (ImageView) itemView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            item_label = (ImageView) itemView.findViewById(R.id.item_label);
            youhui_goodslist_item_title_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_title_tv);
            youhui_goodslist_item_discount_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_discount_tv); //已售出
            extratext1 = (TextView) itemView.findViewById(R.id.extratext1);
            extratext2 = (TextView) itemView.findViewById(R.id.extratext2);
            extra_area=(LinearLayout)itemView.findViewById(R.id.extra_area);
        }
    }
}
