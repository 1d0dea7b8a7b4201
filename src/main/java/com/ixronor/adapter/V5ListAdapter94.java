/*
 * Binds a list of CommdityBean.GoodData goods to recycled list rows. Each row shows an image, a
 * platform label, the title, the original and final prices, a saving amount and a sold count.
 * getView inflates and styles a row only when none is recycled and caches its children in a Holder
 * tag, then fills it from the item at the position. setList replaces the list, updataData appends
 * to the current one, and both trigger a redraw. Only the sold-count parse catches errors, so any
 * other failure in a bad item throws out of getView.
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
import com.ixronor.bean.CommdityBean;
import com.ixronor.ui.CornerTransform;

import java.text.DecimalFormat;
import java.util.List;

public class V5ListAdapter94 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, and updataData appends into this same object, so anyone else
     * holding it sees the additions.
     */
    private List<CommdityBean.GoodData> list;
    private boolean is_countdown = false;
    private Resources res;

    public V5ListAdapter94(Context context, List<CommdityBean.GoodData> data) {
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

    public List<CommdityBean.GoodData> getList() {
        return list;
    }

    public void setList(List<CommdityBean.GoodData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updataData(List<CommdityBean.GoodData> data) {
        // This appends rather than replaces. It throws if the current list is null or does not
        // support addAll.
        this.list.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public Object getItem(int position) {
        // Unlike the JSON-backed adapters, an out-of-range position throws from List.get here
        // instead of returning null.
        return list.get(position);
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
        if (returnView == null) {
            hold = new Holder();
            returnView = LayoutInflater.from(mContext).inflate(R.layout.item_v5_list_218, parent, false);
            hold.youhui_goodslist_item_icon_iv = (ImageView)returnView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            hold.youhui_goodslist_item_label_iv = (ImageView)returnView.findViewById(R.id.youhui_goodslist_item_label_iv);

            hold.youhui_goodslist_item_title_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_title_tv);
            hold.youhui_goodslist_item_teal_price_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            hold.youhui_goodslist_item_discount_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            hold.youhui_goodslist_item_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            hold.youhui_goodslist_item_sales_tv = (TextView)returnView.findViewById(R.id.youhui_goodslist_item_sales_tv);
            // In this adapter the sales view is styled as a red badge with white text and shows
            // the saving amount. v5_list_function carries the sold count in gray.
            hold.youhui_goodslist_item_sales_tv.setBackground(res.getDrawable(R.drawable.shape_bg_red_co_15));
            hold.youhui_goodslist_item_sales_tv.setTextColor(res.getColor(R.color.white));

            hold.v5_list_function = (TextView)returnView.findViewById(R.id.v5_list_function);
            hold.v5_list_function.setTextColor(res.getColor(R.color.shipin_dia_gray));

            returnView.setTag(hold);
        } else {
            hold = (Holder)returnView.getTag();
        }
        CommdityBean.GoodData item = list.get(position);
        CornerTransform cornerTransform =new CornerTransform(mContext, CornerTransform.dip2px(mContext, 5));
        cornerTransform.setExceptCorner(false,true,false,true);
        // Memory and disk caches are both off, so each bind downloads getItempic() again through a
        // newly built 5dp corner transform.
        Glide.with(mContext.getApplicationContext()).load(item.getItempic()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(cornerTransform).into(hold.youhui_goodslist_item_icon_iv);
        // The title is always padded with six spaces to leave room for the label icon, whatever
        // the item type.
        hold.youhui_goodslist_item_title_tv.setText("      "+item.getTitle());
        // Types outside 1–5 clear the label.
        switch (item.getItem_type()) {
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
            case 5://唯品会
                hold.youhui_goodslist_item_label_iv.setBackgroundResource(R.drawable.icon_wph);
                break;
            default:
                // Resource 0 removes the background, so a recycled row does not keep the previous
                // item's platform icon.
                hold.youhui_goodslist_item_label_iv.setBackgroundResource(0);
                break;
        }
        // The original price goes into the view that was struck through at inflate.
        hold.youhui_goodslist_item_discount_tv.setText(res.getString(R.string.yuanjiadollar)+item.getItemfee());
        String num = "";
        try {
            // Sold counts above 9999 become ten-thousands with one decimal followed by the wan
            // string; for example "25000" gives 2.5. Smaller numbers print unchanged.
            int tmpInt = Integer.valueOf(item.getItemmsell());
            if (tmpInt > 9999) {
                num = new DecimalFormat("0.0").format((float)tmpInt/10000)+res.getString(R.string.wan);
            } else {
                num += tmpInt + "";
            }
        } catch (Exception e) {
            // When getItemmsell() is not a plain integer, its text is shown unchanged with the wan
            // string appended.
            num = item.getItemmsell()+res.getString(R.string.wan);
        }
        SpannableString sp = new SpannableString(res.getString(R.string.daoshoudollar)+item.getItemfee2());
        // Enlarging starts at index 4, so it lines up with the amount only while the daoshoudollar
        // prefix is four characters long. Combined text shorter than four characters makes setSpan
        // throw.
        sp.setSpan(new RelativeSizeSpan(1.1f),4,sp.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hold.youhui_goodslist_item_teal_price_tv.setText(sp);

        // The save_price format is filled with getItemfee3(), and the already_sale format with the
        // count built above.
        hold.youhui_goodslist_item_sales_tv.setText(String.format(res.getString(R.string.save_price),item.getItemfee3()));
        hold.v5_list_function.setText(String.format(res.getString(R.string.already_sale),num));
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
