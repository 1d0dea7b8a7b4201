/*
 * Feeds a RecyclerView with product cards built from a JSONArray. onBindViewHolder fills each card
 * with image, platform badge, title, final and original price and a sales count, and tags the
 * clickable inner view with its position. onClick, shared by all cards, reads that tag and opens
 * the detail screen with the product fields as extras. The list array is read by both binding and
 * clicks and must not be null.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.activity.V5SpecialCommdityDetailActivity828;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.VH> implements View.OnClickListener {
    private JSONArray list;
    private Context mContext;
    private LayoutInflater inflater;
    private Resources res;
    /**
     * The list must be non-null; getItemCount reads its length directly.
     */
    public QuickAdapter(Context context,JSONArray list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        res = context.getResources();
    }
    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            // Because VH declares its own itemView field, this tags the inner R.id.itemView view,
            // the same view that carries the click listener.
            holder.itemView.setTag(position);
            JSONObject recontJson =list.getJSONObject(position);
            Glide.with(mContext)
                    .load(recontJson.getString("main_pic"))
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.commdity_default)
                    .error(R.drawable.commdity_default)
                    .into(holder.youhui_goodslist_item_icon_iv);
            // item_type 1 to 5 each pick a platform badge; any other value clears the background
            // so a recycled card does not keep an old badge.
            switch(recontJson.getInt("item_type")){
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
            holder.youhui_goodslist_item_title_tv.setText("      " + recontJson.getString("title"));
            // item_sell arrives as text; text that is not an integer throws here and the catch
            // clears the price and sales views.
            int sellcounts = Integer.valueOf(recontJson.getString("item_sell"));
            String sellcount = "";
            // Counts above 9999 are shown in units of ten thousand with one decimal, e.g. 12345
            // becomes 1.2345 and is shown as "1.2" plus the wan string; 9999 is shown as "9999".
            if(sellcounts > 9999){
                DecimalFormat df=new DecimalFormat("0.0");
                sellcount = df.format((float)sellcounts/10000) + res.getString(R.string.wan);
            }
            else
            {
                sellcount = ""+sellcounts;
            }
            holder.youhui_goodslist_item_discount_tv.setText(String.format(res.getString(R.string.money), recontJson.getString("itemfee_final")));
            holder.extratext1.setText(String.format(res.getString(R.string.money), recontJson.getString("itemfee")));
            holder.extratext2.setText(String.format(res.getString(R.string.already_sale), sellcount));
            holder.extratext1.setBackgroundColor(res.getColor(R.color.transparent));
            holder.extratext2.setBackgroundColor(res.getColor(R.color.transparent));
            holder.extratext1.setTextColor(res.getColor(R.color.gray6));
            // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
            // original price is drawn struck through.
            holder.extratext1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            holder.extratext2.setTextColor(res.getColor(R.color.gray6));
        }
        catch (Exception e){
            // Only the price and sales views are cleared; the image, badge and title keep whatever
            // was set before the failure.
            Log.e("填充错误","错误的信息="+e.getMessage());
            holder.youhui_goodslist_item_discount_tv.setText("");
            holder.extratext1.setText("");
            holder.extratext2.setText("");
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return list.length();
    }
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context and not attached, which RecyclerView
        // requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v5_item_homepage, parent, false);

        return new VH(view);
    }
    @Override
    public void onClick(View _view) {
        try{
            // The position tag from onBindViewHolder locates the product; any missing field aborts
            // the launch and is only logged.
            int itemPosition = (int)_view.getTag();
            JSONObject recontJson =list.getJSONObject(itemPosition);
            Intent intent = new Intent(mContext, V5SpecialCommdityDetailActivity828.class);
            intent.putExtra("itemid", recontJson.getString("item_id"));
            intent.putExtra("item_type",recontJson.getInt("item_type"));
            // Prices and sales are passed as strings under the extras itemfee, itemfee2 (final
            // price) and itemfee3 (coupon).
            intent.putExtra("itemfee", recontJson.getString("itemfee"));
            intent.putExtra("itemfee2", recontJson.getString("itemfee_final"));
            intent.putExtra("itemfee3", recontJson.getString("itemfee_coupon"));
            intent.putExtra("itempic", recontJson.getString("main_pic"));
            intent.putExtra("title", recontJson.getString("title"));
            intent.putExtra("itemmsell", recontJson.getString("item_sell"));
            mContext.startActivity(intent);
        }catch (Exception e){
            Log.e("QuickAdapter","onClick error="+e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Looks up the card's views once per holder; its own itemView field hides the one in
     * RecyclerView.ViewHolder.
     */
    class VH extends RecyclerView.ViewHolder {
        ImageView youhui_goodslist_item_icon_iv, item_label;
        TextView youhui_goodslist_item_title_tv, youhui_goodslist_item_discount_tv, extratext1, extratext2;
        View itemView;
        public VH(View view) {
            super(view);
            youhui_goodslist_item_icon_iv = (ImageView) view.findViewById(R.id.youhui_goodslist_item_icon_iv);
            item_label = (ImageView) view.findViewById(R.id.item_label);
            youhui_goodslist_item_title_tv = (TextView) view.findViewById(R.id.youhui_goodslist_item_title_tv);
            youhui_goodslist_item_discount_tv = (TextView) view.findViewById(R.id.youhui_goodslist_item_discount_tv);
            extratext1 = (TextView) view.findViewById(R.id.extratext1);
            extratext2 = (TextView) view.findViewById(R.id.extratext2);
            itemView = view.findViewById(R.id.itemView);
            // The listener is attached once per holder, and the position is read at click time
            // from the tag set on each bind.
            itemView.setOnClickListener(QuickAdapter.this);
        }
    }
}
