/*
 * Binds a JSONArray of goods objects to rows of an Android list view. getView inflates a row only
 * when no view is recycled, keeps its child views in a Holder stored as the view tag, and styles
 * them once. On each call it reads the JSONObject at the position to fill the thumbnail, shop
 * label, title, sales count and both prices. setList and updataData both swap in a new array and
 * trigger a redraw, and getCount treats a null array as empty.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.ui.CornerTransform;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V5ListAdapter314 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Backing array whose elements are read in getView as JSONObjects with goods_thumb, self,
     * goods_name, sales_num, market_price and shop_price keys.
     */
    private JSONArray list;
    private boolean is_countdown = false;
    private Resources res;

    public V5ListAdapter314(Context context, JSONArray data) {
        mContext = context;
        list = data;
        inflater = LayoutInflater.from(mContext);
        res = context.getResources();
    }
    public boolean isIs_countdown() {
        return is_countdown;
    }

    public void setIs_countdown(boolean is_countdown) {
        this.is_countdown = is_countdown;
    }

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray data) {
        list = data;
        notifyDataSetChanged();
    }

    public void updataData(JSONArray datainfo) {
        this.list = datainfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the adapter can be constructed before data is set.
        return list == null ? 0 : list.length();
    }
    @Override
    public Object getItem(int position) {
        // JSONArray.get throws JSONException for an out-of-range index or a JSON null value, and
        // both cases end up returning null here.
        try {
            return list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        // A null convertView means there is no row to recycle, so a new one is inflated and given
        // its one-time styling; otherwise the Holder saved as the tag is reused and findViewById
        // is skipped.
        if (returnView == null) {
            hold = new Holder();
            returnView = LayoutInflater.from(mContext).inflate(R.layout.item_v5_list_218, parent, false);
            hold.youhui_goodslist_item_icon_iv = (ImageView)returnView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            hold.youhui_goodslist_item_label_iv = (ImageView)returnView.findViewById(R.id.youhui_goodslist_item_label_iv);

            hold.youhui_goodslist_item_title_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_title_tv);
            hold.youhui_goodslist_item_teal_price_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            hold.youhui_goodslist_item_discount_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            // The strike-through is set on the Paint at inflate time and stays with the recycled
            // view, marking market_price as the crossed-out price.
            hold.youhui_goodslist_item_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            hold.youhui_goodslist_item_sales_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_sales_tv);

            hold.v5_list_function = (TextView)returnView.findViewById(R.id.v5_list_function);
            hold.v5_list_function.setBackground(res.getDrawable(R.drawable.shape_bg_red_co_15));
            hold.v5_list_function.setText(R.string.buy_now);

            returnView.setTag(hold);
        } else {
            hold = (Holder)returnView.getTag();
        }
        // A missing key or wrong type lands in the empty catch, which stops binding at that step
        // and leaves later views showing whatever a recycled row last held.
        try {
            JSONObject item = list.getJSONObject(position);
            // A new transform with a 5dp radius, converted to pixels, is built on every bind.
            CornerTransform cornerTransform =new CornerTransform(mContext, CornerTransform.dip2px(mContext, 5));
            cornerTransform.setExceptCorner(false,true,false,true);
            // With the memory cache skipped and disk caching off, every bind fetches the thumbnail
            // again.
            Glide.with(mContext.getApplicationContext()).load(item.getString("goods_thumb")).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(cornerTransform).into(hold.youhui_goodslist_item_icon_iv);
            // Only values 1 and 2 are handled. For 1 the label icon is shown and six leading
            // spaces in the title leave room for it. For 2 the label is hidden and the name is
            // printed without padding.
            switch (item.getInt("self")) {
                case 1://自营
                    hold.youhui_goodslist_item_label_iv.setVisibility(View.VISIBLE);
                    hold.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.ic_selfsupport);
                    hold.youhui_goodslist_item_title_tv.setText("      " + item.getString("goods_name"));
                    break;
                case 2://商家
                    hold.youhui_goodslist_item_label_iv.setVisibility(View.GONE);
                    hold.youhui_goodslist_item_title_tv.setText(item.getString("goods_name"));
                    break;
            }
            {
                String num = "";
                int tmpInt = item.getInt("sales_num");
                // Counts above 9999 are shown in units of ten thousand with one decimal, followed
                // by the wan string; for example 15000 gives 1.5. Smaller counts print as is.
                if (tmpInt > 9999) {
                    num = new DecimalFormat("0.0").format((float)tmpInt/10000)+res.getString(R.string.wan);
                } else {
                    num += tmpInt;
                }
                hold.youhui_goodslist_item_sales_tv.setText(num + res.getString(R.string.paid));
            }
            hold.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar)+item.getString("market_price"));
            SpannableString sp = new SpannableString(res.getString(R.string.dollar)+item.getString("shop_price"));
            // The 1.1x size starts at index 1, so it enlarges everything after the first character
            // of the dollar string. It covers exactly the amount only while that string is one
            // character long.
            sp.setSpan(new RelativeSizeSpan(1.1f),1,sp.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            hold.youhui_goodslist_item_teal_price_tv.setText(sp);

            // The button is hidden on every bind, so the buy-now styling applied at inflate never
            // shows, but the view still takes its layout space.
            hold.v5_list_function.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
        }
        return returnView;
    }
    private class Holder{
        ImageView youhui_goodslist_item_icon_iv;
        ImageView youhui_goodslist_item_label_iv;
        TextView youhui_goodslist_item_title_tv;
        TextView youhui_goodslist_item_teal_price_tv;
        TextView youhui_goodslist_item_discount_tv;
        TextView youhui_goodslist_item_sales_tv;
        TextView v5_list_function;
    }
}
