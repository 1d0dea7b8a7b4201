/*
 * Adapter over a JSONArray that inflates the goods row layout with a white background. It caches
 * the row's child views in a Holder, sets strike-through and colours once, and returns the row.
 * getView reads nothing from the array, so each row shows the layout's own content. getCount
 * follows the array length, and both setList and updataData replace the array and refresh the
 * list.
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

import org.json.JSONArray;

public class SelfrunCateAdapter314 extends BaseAdapter {

	private Context mContext;
	private JSONArray list;
	private int width;

	/**私有属性*/
	private LayoutInflater inflater;
	private Resources res;

	public JSONArray getList() {
		return list;
	}

	public void setList(JSONArray list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public SelfrunCateAdapter314(Context context, JSONArray list, int width) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}
	
	public SelfrunCateAdapter314(Context context, JSONArray list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}
	
	/**
	 * Does the same as setList: keeps the new array by reference and triggers a redraw.
	 */
	public void updataData(JSONArray lists){
		this.list=lists;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// A null array yields zero rows instead of a NullPointerException.
		if (list == null) {
			return 0;
		}
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return list.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The background, strike-through and text colours are applied only when a row is inflated,
		// and recycled rows keep them.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_layout,parent, false);
			convertView.setBackgroundColor(res.getColor(R.color.white));
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);//商品图片
			holder.item_label = ((ImageView) convertView.findViewById(R.id.item_label));	
			holder.item_pic_frame = (RelativeLayout) convertView.findViewById(R.id.item_pic_frame);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);//商品title
			holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);//现价
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);//原价
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing.
			holder.tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.ivBuy = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_buy_iv);//销量
			holder.ivBuy.setTextColor(res.getColor(R.color.v5_quickrank_normal));
			holder.ivBuy.setBackgroundColor(res.getColor(R.color.transparent));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
				
		// The position is not used to fill any view, so every row looks the same.
		return convertView;
	}

	private class Holder {
		public ImageView item_label;
		public RelativeLayout item_pic_frame;
		public TextView tvRealPrice;
		public TextView tvDiscount;
		public TextView ivBuy;
		ImageView mIvIcon;
		TextView tvTitle, tvBrands;
	}
}
