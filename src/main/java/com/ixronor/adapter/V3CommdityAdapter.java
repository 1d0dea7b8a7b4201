/*
 * Binds goods from several shopping platforms to ListView rows. Each row shows a title, image,
 * platform label, a struck-through original price, an actual price and a minus text built from
 * itemfee3. setList replaces the data and updataData appends to the current list; both notify the
 * ListView. Only the constructor taking width also builds a RelativeLayout.LayoutParams from it;
 * the other leaves width at zero and layoutParams null.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.bean.CommdityBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 重写ListView的Adapter类
 * 数据:商品
 */
public class V3CommdityAdapter extends BaseAdapter {
    private int width;
    private Context mContext;
    private LayoutInflater inflater;
    private Resources res;
    private List<CommdityBean.GoodData> list;
    /**
     * Built as match-parent width with a height equal to the width given to the three-argument
     * constructor.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Returns the live list, so a caller that changes it must call notifyDataSetChanged itself.
     */
    public List<CommdityBean.GoodData> getList() {
        return list;
    }

    /**
     * Replaces the reference; unlike updataData, it leaves the old list untouched.
     */
    public void setList(List<CommdityBean.GoodData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public V3CommdityAdapter(Context mContext, List<CommdityBean.GoodData> goodsdatalist,int width) {
        this.mContext = mContext;
        this.list = goodsdatalist;
        this.width = width;
        inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,width);
    }
    public V3CommdityAdapter(Context mContext, List<CommdityBean.GoodData> goodsdatalist) {
        this.mContext = mContext;
        this.list = goodsdatalist;
        inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
    }

    /**
     * @param listdata
     * @description 更新数据
     */
    public void updataData(List<CommdityBean.GoodData> listdata) {
        // Appends into whichever list is currently held, which may be the caller's own list; a
        // list must have been supplied before this is called.
        list.addAll(listdata);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_layout, parent, false);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.item_label = (ImageView) convertView.findViewById(R.id.item_label);
            holder.item_pic_frame = (RelativeLayout) convertView.findViewById(R.id.item_pic_frame);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);

            holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            // setFlags replaces all paint flags with strike-through plus anti-aliasing. Doing it
            // once at inflation is enough because the TextView and its paint stay with the
            // recycled row.
            holder.tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.ivBuy = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_buy_iv);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CommdityBean.GoodData goodsData = list.get(position);

        //设置商品标题
        holder.tvTitle.setText("      " + goodsData.getTitle());
        BigDecimal subtract = new BigDecimal(goodsData.getItemfee()).subtract(new BigDecimal(goodsData.getItemfee2()));
        // The buy text is the minus string followed by itemfee3, set on every bind.
        holder.ivBuy.setText(res.getString(R.string.minus) + goodsData.getItemfee3());
        // thumbnail(0.1f) shows a tenth-size version first, and DiskCacheStrategy.RESULT caches
        // the decoded, transformed result rather than the source.
        Glide.with(mContext.getApplicationContext())
                .load(goodsData.getItempic())
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.commdity_default)
                .error(R.drawable.commdity_default)
                .into(holder.mIvIcon);
        //根据平台设置文本内容，包括砍价数字
        switch (goodsData.getItem_type()) {
            case 1://天猫原价
                holder.tvDiscount.setText(res.getString(R.string.tmalllprice) + res.getString(R.string.dollar) + goodsData.getItemfee());
                holder.item_label.setBackgroundResource(R.drawable.icon_tm);
                holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + goodsData.getItemfee2());
                break;
            case 2://淘宝原价
                holder.tvDiscount.setText(res.getString(R.string.tbprice) + res.getString(R.string.dollar) + goodsData.getItemfee());
                holder.item_label.setBackgroundResource(R.drawable.icon_tb);
                holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + goodsData.getItemfee2());
                break;
            // For example, type 3 with itemfee 30 and itemfee2 25 shows the JD prefix, the dollar
            // string and 30 struck through, then the actual-price prefix with 25.
            case 3://京东原价
                holder.tvDiscount.setText(res.getString(R.string.jdprice) + res.getString(R.string.dollar) + goodsData.getItemfee());
                holder.item_label.setBackgroundResource(R.drawable.icon_jd);
                holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + goodsData.getItemfee2());
                break;
            case 4://拼多多原价
                holder.tvDiscount.setText(res.getString(R.string.pddprice) + res.getString(R.string.dollar) + goodsData.getItemfee());
                holder.item_label.setBackgroundResource(R.drawable.icon_pdd);
                holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + goodsData.getItemfee2());
                break;
            case 5://唯品会原价
                holder.tvDiscount.setText(res.getString(R.string.wph_price) + res.getString(R.string.dollar) + goodsData.getItemfee());
                holder.item_label.setBackgroundResource(R.drawable.icon_wph);
                holder.tvRealPrice.setText(res.getString(R.string.wph_actual_price) + res.getString(R.string.dollar) + goodsData.getItemfee2());
                break;
            default:
                holder.tvDiscount.setText("");
                holder.item_label.setBackgroundResource(0);
                holder.tvRealPrice.setText("");
                break;
        }
        return convertView;
    }

    //内部类，避免多次使用findId
    private class Holder {
        TextView tvTitle, tvBrands;
        public TextView tvDiscount;
        public TextView tvRealPrice;
        public TextView ivBuy;
        ImageView mIvIcon;
        public ImageView item_label;
        public RelativeLayout item_pic_frame;
    }
}
