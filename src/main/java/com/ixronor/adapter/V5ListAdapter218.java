/*
 * Binds a list of GoodData beans to rows inflated from item_v5_list_218. getView fills the image,
 * label icon, title, struck-through price and sales count, then picks texts by is_countdown, then
 * applies an override when CommonValues.iAgentId matches one fixed value. The image goes through a
 * corner transformation with both caches off. In normal mode the second price is drawn with all
 * but its first character enlarged. Child views are cached in a Holder kept as the row tag.
 * setList swaps the list, while updataData appends to it.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.ixronor.bean.CommdityBean.GoodData;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.CornerTransform;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Commdity适配器
 */
public class V5ListAdapter218 extends BaseAdapter {
    private Context mContext;
    private List<GoodData> list;

    private LayoutInflater inflater;
    private Resources res;

    /**
     * Chooses countdown texts (already_hot, second_price) or normal texts (already_sale, enlarged
     * dollar price, hidden button). It is read on each bind, and the setter does not notify.
     */
    private boolean is_countdown = false;

    public boolean isIs_countdown() {
        return is_countdown;
    }

    public void setIs_countdown(boolean is_countdown) {
        this.is_countdown = is_countdown;
    }

    public V5ListAdapter218(Context context, List<GoodData> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        res = context.getResources();
    }

    public List<GoodData> getList() {
        return list;
    }

    public void setList(List<GoodData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list object itself, so the caller's list grows too. The held list must
     * be non-null and must support addAll.
     */
    public void updataData(List<GoodData> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        if (list == null)
            return 0;
        return list.size();
    }

    @SuppressLint({"NewApi", "StringFormatMatches"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_v5_list_218, parent, false);
            holder.youhui_goodslist_item_icon_iv = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.youhui_goodslist_item_label_iv = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);

            holder.youhui_goodslist_item_title_tv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.youhui_goodslist_item_teal_price_tv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.youhui_goodslist_item_discount_tv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            // setFlags replaces all paint flags with strike-through plus anti-alias, and the
            // setting stays on the recycled view.
            holder.youhui_goodslist_item_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.youhui_goodslist_item_sales_tv = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_sales_tv);
            holder.v5_list_function = (TextView) convertView.findViewById(R.id.v5_list_function);
            // The background and buy_now text are set here for new rows only; binding below may
            // change them.
            holder.v5_list_function.setBackground(res.getDrawable(R.drawable.shape_bg_red_co_15));
            holder.v5_list_function.setText(R.string.buy_now);
            convertView.setTag(holder);
        }
        GoodData entity = list.get(position);

        // A new CornerTransform is built on every bind. It gets the radius dip2px returns for 5.0f
        // and the four flags passed to setExceptCorner.
        CornerTransform transformation = new CornerTransform(mContext, CornerTransform.dip2px(mContext, 5.0f));
        transformation.setExceptCorner(false, true, false, true);
        // Skipping the memory cache and using DiskCacheStrategy.NONE means every bind fetches,
        // decodes and transforms the image again.
        Glide.with(mContext.getApplicationContext()).load(entity.getItempic())
                .asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(transformation).into(holder.youhui_goodslist_item_icon_iv);

        // The six leading spaces are part of the displayed title text.
        holder.youhui_goodslist_item_title_tv.setText("      " + entity.getTitle());

        switch (entity.getItem_type()) {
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
            case 5:
                holder.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_wph);
                break;
            default:
                holder.youhui_goodslist_item_label_iv.setBackgroundResource(0);
                break;
        }

        // The struck-through line shows itemfee, and the other price line shows itemfee2.
        holder.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.dollar) + entity.getItemfee());
        String itemmsell2 = "";
        // Above 9999, sales show in ten-thousands with one decimal plus R.string.wan: 25000 gives
        // 2.5 followed by wan. A non-integer string such as 1.5 is shown as given followed by wan.
        try {
            int itemmsell = Integer.valueOf(entity.getItemmsell());
            if (itemmsell > 9999) {
                itemmsell2 = new DecimalFormat("0.0").format(((float) itemmsell) / 10000) + res.getString(R.string.wan);
            } else {
                itemmsell2 = itemmsell + "";
            }
        }catch (Exception e){
            itemmsell2=entity.getItemmsell()+res.getString(R.string.wan);
        }

        // Countdown mode sets the sales, price and button text but leaves the button's visibility
        // as it was.
        if (is_countdown) {
            holder.youhui_goodslist_item_sales_tv.setText(String.format(res.getString(R.string.already_hot), itemmsell2));
            holder.youhui_goodslist_item_teal_price_tv.setText(res.getString(R.string.second_price) + entity.getItemfee2());
            holder.v5_list_function.setText(res.getString(R.string.buy_now));
        } else {
            holder.youhui_goodslist_item_sales_tv.setText(String.format(res.getString(R.string.already_sale), itemmsell2));
            // The span covers index 1 to the end, so only the first character keeps normal size.
            // With a one-character dollar string and itemfee2 of 9.9, the 9.9 part is drawn at 1.1
            // times size.
            SpannableString s = new SpannableString(res.getString(R.string.dollar) + entity.getItemfee2());
            s.setSpan(new RelativeSizeSpan(1.1f), 1, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.youhui_goodslist_item_teal_price_tv.setText(s);
            holder.v5_list_function.setVisibility(View.INVISIBLE);
        }
        // Runs after the countdown branch and overwrites it: the button shows the sales count in
        // gray on white, and the sales view becomes a red badge that fills qianggouhint2 with
        // getComission_money.
        if (CommonValues.iAgentId.equals("9853")) {
            holder.v5_list_function.setVisibility(View.VISIBLE);
            holder.v5_list_function.setTextColor(res.getColor(R.color.shipin_dia_gray));
            holder.v5_list_function.setBackgroundResource(R.color.white);
            holder.v5_list_function.setText(String.format(res.getString(R.string.already_sale), itemmsell2));

            holder.youhui_goodslist_item_sales_tv.setBackground(res.getDrawable(R.drawable.shape_bg_red_co_15));
            holder.youhui_goodslist_item_sales_tv.setTextColor(res.getColor(R.color.white));
            holder.youhui_goodslist_item_sales_tv.setText(String.format(res.getString(R.string.qianggouhint2), entity.getComission_money()));
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Returns the GoodData bean at the position.
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position serves as its id.
        return id;
    }


    /**
     * Holds the child views found once at inflation, for reuse when the row is recycled.
     */
    private class Holder {
        ;
        ImageView youhui_goodslist_item_icon_iv, youhui_goodslist_item_label_iv;
        TextView youhui_goodslist_item_title_tv, v5_list_function, youhui_goodslist_item_teal_price_tv;
        TextView youhui_goodslist_item_discount_tv, youhui_goodslist_item_sales_tv;
    }
}
