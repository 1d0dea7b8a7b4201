/*
 * Feeds an adapter view from an org.json JSONArray of product objects, one cell per element.
 * getView reads title, shop_name, main_pic, item_type, itemfee, itemfee_final and item_sell from
 * the element at its position and writes them into a cached Holder. If reading or binding throws
 * anywhere, the cell is reset to empty so a recycled cell shows no stale item. setList and
 * updataData both replace the array and refresh, and getList returns the array currently held.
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
import com.ixronor.ui.CornerTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class V6GridAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    private JSONArray list;
    private Resources res;

    /**
     * Returns the held array itself, so changes made to it show on the next refresh.
     */
    public   JSONArray getList() {
        return list;
    }

    /**
     * Same effect as updataData: the reference is replaced and the view rebinds.
     */
    public  void setList( JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public V6GridAdapter(Context context, JSONArray list) {
        this.mContext = context;
        this.list = list ;
        this.inflater = LayoutInflater.from(context);
        res= mContext.getResources();

    }

    public void updataData( JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array yields zero cells.
        return list == null ? 0 : list.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the position is out of range or the element is not a JSON object,
        // because the exception is swallowed.
        JSONObject obj = null;
        try {
            obj = list.getJSONObject(position);
        } catch (Exception e) {

        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Lookup and fixed styling happen only for a new cell; recycled cells reuse the Holder
        // from the tag.
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_layout_218, parent, false);
            holder.discount_save= convertView.findViewById(R.id.discount_save);
            holder.mIvIcon= convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.item_label= convertView.findViewById(R.id.item_label);
            holder.item_pic_frame= convertView.findViewById(R.id.item_pic_frame);
            holder.tvTitle= convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.tvRealPrice= convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.tvDiscount= convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through.
            holder.tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                   // This view shows the shop name. Its colour and transparent background are the
                   // same in every cell, so they are set once.
                   holder.ivBuy= convertView.findViewById(R.id.youhui_goodslist_item_buy_iv);
            holder.ivBuy.setTextColor(res.getColor(R.color.v5_quickrank_normal));
            holder.ivBuy.setBackgroundColor(res.getColor(R.color.transparent));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // getString and getInt throw JSONException when a key is missing, which sends the whole
        // cell to the reset branch below.
        try {
            JSONObject json = list.getJSONObject(position);

            holder.tvTitle.setText("      "+json.getString("title"));
           holder.ivBuy.setText(json.getString("shop_name"));

            // A 5 dp corner transform is built on each bind. With memory and disk caching skipped,
            // the picture reloads every time the cell binds.
            CornerTransform transformation = new CornerTransform(mContext, CornerTransform.dip2px(mContext, 5));
            transformation.setExceptCorner(false,false,true,true);
            Glide.with(mContext.getApplicationContext())                             //配置上下文
                    .load(json.getString("main_pic"))      //设置图片路径
                    .asBitmap() //强制Glide返回一个Bitmap对象
                    .skipMemoryCache(true)//不使用内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(transformation)
                    .into(holder.mIvIcon);

            // Types 1 to 5 choose a label; any other value clears it, so a reused cell drops the
            // old label.
            switch (json.getInt("item_type")) {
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
            // itemfee is the struck-through price, while itemfee_final and item_sell fill the
            // qianggouhint and already_sale patterns.
            holder.tvDiscount.setText(res.getString(R.string.dollar)+ json.getString("itemfee"));
            holder.tvRealPrice.setText(String.format(res.getString(R.string.qianggouhint), json.getString("itemfee_final")));
            holder.discount_save.setText(String.format(res.getString(R.string.already_sale), json.getString("item_sell")));



        } catch (Exception e) {
            // Glide.clear cancels any pending load into the icon before it is blanked, so a late
            // result cannot appear in the emptied cell.
            holder.tvTitle.setText("");
            holder.ivBuy.setText("");
            Glide.clear(holder.mIvIcon);
            holder.mIvIcon.setImageDrawable(null);
            holder.item_label.setBackgroundResource(0);
            holder.tvDiscount.setText("");
            holder.tvRealPrice.setText("");
            holder.discount_save.setText("");
        }

        return convertView;
    }
       /**
        * Caches the cell's looked-up views so recycled cells skip findViewById.
        */
       private class Holder {
        ImageView mIvIcon;
        TextView tvTitle;
        public RelativeLayout item_pic_frame;
        public ImageView item_label;
        public TextView tvRealPrice;
        public TextView tvDiscount;
        public TextView ivBuy;
        public TextView discount_save;
        TextView tvBrands;

    }
}
