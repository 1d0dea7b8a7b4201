/*
 * Shows search-result goods in a BaseAdapter backed by a caller-supplied List. For each row it
 * fills the title, sales, a price line and badge chosen by istmall, the price difference, and a
 * rounded thumbnail. refreshData replaces the list's contents and updataData appends, both
 * changing the list object passed to the constructor before notifying the view. getView reuses a
 * convert view and its tagged Holder when one is given.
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
import com.ixronor.bean.SearchCommdityBean;
import com.ixronor.ui.GlideRoundTransform;

import java.math.BigDecimal;
import java.util.List;

public class SearchCommdityAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<SearchCommdityBean.Data.GoodData> list;

    public SearchCommdityAdapter(Context context, List<SearchCommdityBean.Data.GoodData> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Clears and refills the list object passed to the constructor, so that list must support
     * clear and addAll.
     */
    public void refreshData(List<SearchCommdityBean.Data.GoodData> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the next page after the current rows; duplicates are not filtered.
     */
    public void updataData(List<SearchCommdityBean.Data.GoodData> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView index the list directly.
        return list == null ? 0 : list.size();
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
        View view = null;
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.youhui_commdity_item_layout_v1, parent, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.tvSales = (TextView) view.findViewById(R.id.youhui_goodslist_item_sales_tv);
            holder.tvRealPrice = (TextView) view.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.tvDiscount = (TextView) view.findViewById(R.id.youhui_goodslist_item_discount_tv);
            holder.mIvIcon = (ImageView) view.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.mIvLabel = (ImageView) view.findViewById(R.id.youhui_goodslist_item_label_iv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        SearchCommdityBean.Data.GoodData data = list.get(position);
        holder.tvTitle.setText(data.getTitle());
        holder.tvTitle.getPaint().setFakeBoldText(true);
        holder.tvSales.setText("销量为：" + data.getItemmsell());
        // istmall 0 picks one price label and badge; any other value picks the other pair.
        if (data.getIstmall() == 0) {
            holder.tvRealPrice.setText("淘宝价格：" + data.getItemfee());
            holder.mIvLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taobaoshopcelltb));
        } else {
            holder.tvRealPrice.setText("天猫价格：" + data.getItemfee());
            holder.mIvLabel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taobaoshopcelltm));
        }
        // BigDecimal keeps exact decimals: itemfee "39.90" minus itemfee2 "29.90" shows "10.00"; a
        // non-numeric string throws NumberFormatException, which getView does not catch.
        BigDecimal price = new BigDecimal(data.getItemfee()).subtract(new BigDecimal(data.getItemfee2()));
        holder.tvDiscount.setText("话费抵扣：" + price);
        // The application context ties the image load to the app rather than to the activity; 15
        // is passed as GlideRoundTransform's rounding argument.
        Glide
                .with(mContext.getApplicationContext())
                .load(data.getItempic())
                .centerCrop()
                .placeholder(R.drawable.commdity_default)
                .error(R.drawable.commdity_default)
                .transform(new GlideRoundTransform(mContext.getApplicationContext(), 15))
                .into(holder.mIvIcon);

        return view;
    }

    /**
     * getView assigns only the title, sales, price, discount, icon and label views.
     */
    private class Holder {

        public TextView tvRealPrice;
        public TextView tvDiscount;
        public ImageView ivBuy;
        public ImageView mIvLabel;
        TextView tvTitle;
        TextView tvSales;
        TextView tvBrands;

        ImageView mIvIcon;
    }
}
