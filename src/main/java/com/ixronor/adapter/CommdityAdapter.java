/*
 * Shows product rows with a title, an image, a price label chosen by a numeric item type, a sales
 * or remaining-count line, and a discount equal to itemfee minus itemfee2. The list can be
 * replaced with setList or extended with updataData, and both call notifyDataSetChanged so the
 * list view re-queries getCount and rebinds visible rows. getView inflates each row once, caches
 * its child views in a Holder stored as the tag, and rebinds every field from the item at that
 * position.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.CommdityBean;
import com.ixronor.ui.GlideRoundTransform;

import java.math.BigDecimal;
import java.util.List;

public class CommdityAdapter extends BaseAdapter {
    private Context mContext;
    private Resources res;
    private List<CommdityBean.GoodData> list;
    private LayoutInflater inflater;

    public List<CommdityBean.GoodData> getList() {
        return list;
    }

    /**
     * Swaps in a new list reference; passing null makes getCount return 0 rather than fail.
     */
    public void setList(List<CommdityBean.GoodData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public CommdityAdapter(Context mContext, List<CommdityBean.GoodData> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
    }

    /**
     * Appends to the current list in place, so the current list must be non-null and must support
     * addAll.
     */
    public void updataData(List<CommdityBean.GoodData> data) {
        list.addAll(data);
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
        // Returns the bound GoodData itself, so a click handler can cast the item back to that
        // type.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflating against parent without attaching gives the row the layout parameters from
            // its XML while leaving the list view to add it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.youhui_commdity_item_layout_lib, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.tvSales = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_sales_tv);
            holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);

            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.mIvLabel = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);
            holder.ivBuy = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_buy_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CommdityBean.GoodData data = list.get(position);
        holder.tvTitle.setText(data.getTitle());
        holder.ivBuy.setText(data.getItemfee2());
        // The buy view shows itemfee2, and the discount is itemfee minus itemfee2 in BigDecimal;
        // for example itemfee 30 and itemfee2 20 show the fee_discount string followed by 10.
        BigDecimal fee2B = new BigDecimal(data.getItemfee());
        BigDecimal fee1B = new BigDecimal(data.getItemfee2());
        BigDecimal discount = fee2B.subtract(fee1B);
        holder.tvDiscount.setText(res.getString(R.string.fee_discount) + discount);

        // The application context keeps the request off any activity's lifecycle; the picture is
        // center-cropped, rounded with a radius argument of 15, and shows commdity_default while
        // loading or on error.
        Glide.with(mContext.getApplicationContext()).load(data.getItempic()).centerCrop().placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                .transform(new GlideRoundTransform(mContext.getApplicationContext(), 15)).into(holder.mIvIcon);

        // An item_type other than 1 to 3 clears sales, price and label, so a recycled row
        // does not keep the previous item's values. Types 1 and 2 use sales_to_be; type 3 uses
        // remain_to_be.
        switch (data.getItem_type()) {
            case 1:
                holder.tvSales.setText(String.format(res.getString(R.string.sales_to_be), data.getItemmsell()));
                holder.tvRealPrice.setText(res.getString(R.string.tmalllprice) + data.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltm);
                break;
            case 2:

                holder.tvSales.setText(String.format(res.getString(R.string.sales_to_be), data.getItemmsell()));
                holder.tvRealPrice.setText(res.getString(R.string.tbprice) + data.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltb);

                break;
            case 3:
                holder.tvRealPrice.setText(res.getString(R.string.jdprice) + data.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_jd_label);
                holder.tvSales.setText(String.format(res.getString(R.string.remain_to_be), data.getItemmsell()));
                break;
            default:
                holder.tvSales.setText("");
                holder.tvRealPrice.setText("");
                holder.mIvLabel.setBackgroundResource(0);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class Holder {

        ImageView mIvIcon;
        public ImageView mIvLabel;
        TextView tvTitle, tvSales, tvBrands;
        public TextView tvDiscount;
        public TextView tvRealPrice;
        public TextView ivBuy;
    }

}
