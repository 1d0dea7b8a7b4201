/*
 * Binds a list of GoodData search results to youhui_commdity_item_layout rows. Each row shows the
 * title, a price line whose prefix and badge depend on istmall and item_type, a discount label
 * taken from itemfee minus itemfee2, a sales line and a rounded product image loaded by Glide.
 * setList replaces the list and updataData appends to it; both trigger a redraw.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrotec.CallLogData;
import com.valrotec.bean.SearchCommdityBeans;
import com.valrotec.ui.GlideRoundTransform;
import com.fenberia.R;

import java.math.BigDecimal;
import java.util.List;

public class SearchCommdityAdapters extends BaseAdapter{
    public List<CallLogData> mlistSelect;
    private List<SearchCommdityBeans.Data.GoodData> list;
    private LayoutInflater inflater;
    private Context mContext;
    private Resources res;
    /**
     * Only the context and its Resources are kept; rows come from setList, and until then getCount
     * reports 0.
     */
    public SearchCommdityAdapters(Context mContext, List<SearchCommdityBeans.Data.Gooddetail> list) {
        super();
        this.mContext = mContext;

        this.res=mContext.getResources();
    }

    public void updataData(List<SearchCommdityBeans.Data.GoodData> glist){
        // Appends to the current list rather than replacing it, so setList must have supplied a
        // list first.
        this.list.addAll(glist);
        this.notifyDataSetChanged();
    }

    public List<SearchCommdityBeans.Data.GoodData> getList() {
        return list;
    }
    public void setList(List<SearchCommdityBeans.Data.GoodData> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (list==null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; a bad position throws from List.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // New rows are inflated and their views cached in a Holder on the tag; recycled rows read
        // the holder back.
        if (convertView==null) {
            holder=new Holder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.youhui_commdity_item_layout, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.tvSales = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_sales_tv);
            holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.mIvLabel = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_label_iv);
            convertView.setTag(holder);
        }else {
            holder= (Holder) convertView.getTag();
        }
        SearchCommdityBeans.Data.GoodData bean=list.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // istmall 0 selects the tbprice prefix and taobaoshopcelltb badge; any other value selects
        // tmalllprice and taobaoshopcelltm.
        if (bean.getIstmall() == 0) {
            holder.tvRealPrice.setText(res.getString(R.string.tbprice) + bean.getItemfee());
            holder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltb);
        } else {
            holder.tvRealPrice.setText(res.getString(R.string.tmalllprice) + bean.getItemfee());
            holder.mIvLabel.setBackgroundResource(R.drawable.taobaoshopcelltm);
        }
        // The label shows the difference as BigDecimal values; for example itemfee 30 and itemfee2
        // 25 give a discount text ending in 5.
        BigDecimal s2 = new BigDecimal(bean.getItemfee());
        BigDecimal s1 = new BigDecimal(bean.getItemfee2());
        BigDecimal discount = s2.subtract(s1);
        holder.tvDiscount.setText(res.getString(R.string.fee_discount) + discount);
        // The application context decouples the load from the activity lifecycle;
        // GlideRoundTransform rounds the cropped image with radius 15.
        Glide.with(mContext.getApplicationContext())
                .load(bean.getItempic())
                .centerCrop()
                .placeholder(R.drawable.commdity_default)
                .error(R.drawable.commdity_default)
                .transform(new GlideRoundTransform(mContext.getApplicationContext(), 15))
                .into(holder.mIvIcon);
        if(bean.getIsjhs()==1||bean.getIstqg()==1)
            holder.ivBuy.setBackgroundResource(R.drawable.icon_purchase);
        else
            holder.ivBuy.setBackgroundResource(R.drawable.icon_buy);
        // item_type 3 overwrites the price text and badge chosen above with the jdprice format and
        // icon_jd_label, and formats itemmsell with remain_to_be; every other type formats it with
        // sales_to_be.
        if (bean.getItem_type() == 3) {//京东
            holder.tvRealPrice.setText(String.format(res.getString(R.string.jdprice), bean.getItemfee()));
            holder.mIvLabel.setBackgroundResource(R.drawable.icon_jd_label);
            holder.tvSales.setText(String.format(res.getString(R.string.remain_to_be), bean.getItemmsell()));
        } else {//淘系
            holder.tvSales.setText(String.format(res.getString(R.string.sales_to_be), bean.getItemmsell()));
        }
        holder.ivBuy.setBackgroundResource(R.drawable.icon_purchase);
        return convertView;
    }
    private class Holder{
        TextView tvTitle;
        public ImageView ivBuy, mIvLabel;
        TextView tvSales;
        public TextView tvRealPrice, tvDiscount, tvBrands;
        ImageView mIvIcon;
    }
}
