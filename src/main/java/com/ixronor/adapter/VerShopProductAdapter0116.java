/*
 * Lists products from a JSONArray, each row with a rounded thumbnail, name, current price,
 * struck-through market price, stock and sales count. The VH applies the fixed colors once per
 * inflated row and makes the adapter the row's click listener. onBindViewHolder fills the text and
 * stores the position in the row's tag, and onClick uses that tag to open the detail screen for
 * that product's id. setList swaps the data and refreshes every row.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.activity.ShangquanProductDetailActivity0117;
import com.ixronor.ui.GlideRoundTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerShopProductAdapter0116 extends RecyclerView.Adapter<VerShopProductAdapter0116.VH> implements
        View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Must be non-null, since getItemCount calls length() on it directly.
     */
    private JSONArray list;
    private Resources res;
    private final GlideRoundTransform tf;
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public VerShopProductAdapter0116(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
        tf = new GlideRoundTransform(mContext, 5);
    }
    @Override
    public int getItemCount() {
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v5_list_218, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            // The tag is set before anything that can throw, so a click still resolves the right
            // position even when a later step of binding fails.
            holder.shop_con.setTag(position);
            JSONObject info = list.getJSONObject(position);
            Glide.with(mContext).load(info.optString("goods_thumb")).transform(tf).into(holder.youhui_goodslist_item_icon_iv);

            holder.youhui_goodslist_item_title_tv.setText(info.optString("goods_name"));
            // The price text is the money format resource with shop_price filled in. The span then
            // scales characters from index 1 to the end by 1.2, leaving the first character at
            // normal size; for a six-character result, indices 1 to 5 are enlarged.
            SpannableString spanPromotion = new SpannableString(new StringBuilder(String.format(res.getString(R.string.money), info.optString("shop_price"))));
            spanPromotion.setSpan(new RelativeSizeSpan(1.2f), 1, spanPromotion.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.youhui_goodslist_item_teal_price_tv.setText(spanPromotion);
            // setFlags replaces the paint's flags rather than adding to them, so anti-aliasing is
            // listed again alongside the strike-through for the market price.
            holder.youhui_goodslist_item_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Stock and sales counts are inserted into their format resources as raw strings, with
            // no number parsing.
            holder.v5_list_function.setText( String.format(res.getString(R.string.in_stock),info.optString("stock")));
            holder.youhui_goodslist_item_discount_tv.setText(String.format(res.getString(R.string.money), info.optString("market_price")));
            holder.youhui_goodslist_item_sales_tv.setText(String.format(res.getString(R.string.already_sale), info.optString("sales_num")));

        } catch (final Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView youhui_goodslist_item_icon_iv;
        ImageView youhui_goodslist_item_label_iv;
        TextView youhui_goodslist_item_title_tv;
        TextView youhui_goodslist_item_teal_price_tv;
        TextView youhui_goodslist_item_discount_tv;
        TextView youhui_goodslist_item_sales_tv;
        TextView v5_list_function;
        View shop_con;


        public VH(View itemView) {
            super(itemView);
            youhui_goodslist_item_icon_iv = (ImageView) itemView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            youhui_goodslist_item_label_iv = (ImageView) itemView.findViewById(R.id.youhui_goodslist_item_label_iv);

            youhui_goodslist_item_title_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_title_tv);
            youhui_goodslist_item_teal_price_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            youhui_goodslist_item_discount_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            youhui_goodslist_item_sales_tv = (TextView) itemView.findViewById(R.id.youhui_goodslist_item_sales_tv);
            v5_list_function =  (TextView) itemView.findViewById(R.id.v5_list_function);
            // This color and the white background below are the same for every row, so they are
            // applied once when the holder is built rather than on each bind.
            v5_list_function.setTextColor(res.getColor(R.color.shipin_dia_gray));

            shop_con = itemView.findViewById(R.id.shop_con);
            shop_con.setOnClickListener(VerShopProductAdapter0116.this);


            shop_con.setBackgroundColor(res.getColor(R.color.white));
        }
    }

    /**
     * Reads the position tag, looks up that product and passes its id as the good_id extra. A
     * missing tag or id ends in the empty catch without opening anything.
     */
    public void onClick(View v){
        try {
            int index = (Integer) v.getTag();
            JSONObject obj = list.getJSONObject(index);
            Intent myIntent = new Intent(mContext, ShangquanProductDetailActivity0117.class);
            myIntent.putExtra("good_id", obj.getString("id"));
            mContext.startActivity(myIntent);
        }
        catch(final Exception e){

        }
    }
}
