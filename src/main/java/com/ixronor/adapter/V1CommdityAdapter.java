/*
 * Binds a list of goods to ListView rows, showing title, sales count, a Taobao or Tmall price with
 * matching label, a deduction amount and a loaded image. The adapter keeps the caller's list, and
 * updataData appends to it in place. Later pages therefore grow that same list, and existing row
 * positions stay where they were.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.V1CommdityBean;
import com.ixronor.ui.GlideRoundTransform;

import java.math.BigDecimal;
import java.util.List;

/**
 * 重写ListView的Adapter类
 * 数据:商品
 */
public class V1CommdityAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Shared with the caller; a null list gives zero rows.
     */
    private List<V1CommdityBean.Data.Goods.GoodsData> list;

    public V1CommdityAdapter(Context mContext, List<V1CommdityBean.Data.Goods.GoodsData> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * @param listdata
     * @description 更新数据
     */
    public void updataData(List<V1CommdityBean.Data.Goods.GoodsData> listdata) {
        // Appends rather than replaces, changing the list the caller passed to the constructor;
        // loading the same page twice adds its goods twice.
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
        // Inflation and view lookup happen once per new row; recycled rows reuse the Holder kept
        // in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.youhui_commdity_item_layout_v1, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.tvSales = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_sales_tv);
            holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.mIvLabel = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        V1CommdityBean.Data.Goods.GoodsData goodsData = list.get(position);

        //设置商品标题
        holder.tvTitle.setText(goodsData.getTitle());
        // Fake bold is set on every bind, so a recycled row keeps the title bold whichever item it
        // shows.
        holder.tvTitle.getPaint().setFakeBoldText(true);
        //销量
        holder.tvSales.setText("销量为：" + goodsData.getItemmsell());
        //设置商品真实花费
        if (goodsData.getIstmall() == 0) {
            holder.tvRealPrice.setText("淘宝价格：" + goodsData.getItemfee());
            holder.mIvLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taobaoshopcelltb));
        } else {
            holder.tvRealPrice.setText("天猫价格：" + goodsData.getItemfee());
            holder.mIvLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taobaoshopcelltm));
        }
        //设置话费抵扣
        BigDecimal subtract = new BigDecimal(goodsData.getItemfee()).subtract(new BigDecimal(goodsData.getItemfee2()));
        holder.tvDiscount.setText("话费抵扣：" + subtract);
        // Image loading uses the application context, with the default commodity drawable both
        // while loading and on failure, and GlideRoundTransform given 15.
        Glide.with(mContext.getApplicationContext())
                .load(goodsData.getItempic()).centerCrop()
                .placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                .transform(new GlideRoundTransform(mContext.getApplicationContext(), 15)).into(holder.mIvIcon);
        return convertView;
    }

    //内部类，避免多次使用findId
    private class Holder {
        TextView tvTitle, tvBrands, tvSales;
        public TextView tvDiscount;
        public TextView tvRealPrice;
        public ImageView ivBuy;
        ImageView mIvIcon;
        public ImageView mIvLabel;
    }
}
