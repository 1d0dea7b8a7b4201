/*
 * Binds a JSONArray of goods objects to list rows. Each row shows a rounded-corner thumbnail
 * loaded by Glide, a struck-through market price, an enlarged shop price, an optional label icon
 * and a sales count that is shortened above 9999. getView inflates the row and caches its child
 * views in a Holder on first use, then refills them from the JSON object at that position on every
 * call. setList swaps the array and asks the list to redraw, and a null array counts as empty.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfmallAdapter314 extends BaseAdapter {

	private Context mContext;
	private JSONArray list;
	private int width;

	/**私有属性*/
	private LayoutInflater inflater;
	private Resources res;

	public JSONArray getList() {
		return list;
	}

	/**
	 * Keeps the given array by reference and calls notifyDataSetChanged, so the list queries
	 * getCount and getView again.
	 */
	public void setList(JSONArray list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public SelfmallAdapter314(Context context, JSONArray list, int width) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}
	
	public SelfmallAdapter314(Context context, JSONArray list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// An index outside the array or a null list makes get throw, and that is turned into a
		// null item.
		try {
			return list.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setList changes the array.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The row is inflated and looked up only when the list has no view to recycle; otherwise
		// the Holder stored in the tag is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_layout_218,parent, false);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);//商品图片
			holder.item_label = ((ImageView) convertView.findViewById(R.id.item_label));	
			holder.item_pic_frame = (RelativeLayout) convertView.findViewById(R.id.item_pic_frame);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);//商品title
			holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);//现价
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);//原价
			// setFlags replaces all paint flags with these two, and the strike-through stays on
			// the recycled view.
			holder.tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.ivBuy = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_buy_iv);//销量
			holder.ivBuy.setTextColor(res.getColor(R.color.v5_quickrank_normal));
			holder.ivBuy.setBackgroundColor(res.getColor(R.color.transparent));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
				
		// A missing key or a wrong type stops filling partway through the row and is logged, so
		// later fields keep whatever a recycled view showed before.
		try {
			JSONObject json = list.getJSONObject(position);
			// 设置图片
			CornerTransform transformation = new CornerTransform(mContext, CornerTransform.dip2px(mContext, 5.0f));
			transformation.setExceptCorner(false, false, true, true);
			// Memory and disk caching are both turned off, so every bind fetches the thumbnail
			// again.
			Glide.with(mContext.getApplicationContext()).load(json.getString("goods_thumb")).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(transformation).into(holder.mIvIcon);
			
			// 设置原价
			holder.tvDiscount.setText(res.getString(R.string.dollar)+json.getString("market_price"));
			// 设置现价
			SpannableString sp = new SpannableString(res.getString(R.string.dollar)+json.getString("shop_price"));
			// The span starts at index 1 and skips the first character. If the dollar string is
			// one character, only the price digits are enlarged: for "$12.50" the span covers
			// "12.50".
			sp.setSpan(new RelativeSizeSpan(1.1f), 1, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tvRealPrice.setText(sp);
			
			// With self 1 the label is shown and the title gets six leading spaces. With 2 the
			// label is hidden. Any other value leaves both as a recycled view had them.
			switch (json.getInt("self")) {
			case 1:
				holder.item_label.setVisibility(View.VISIBLE);
				holder.item_label.setBackgroundResource(R.drawable.ic_selfsupport);
				holder.tvTitle.setText("      "+json.getString("goods_name"));
				break;

			case 2:
				holder.item_label.setVisibility(View.GONE);
				holder.tvTitle.setText(json.getString("goods_name"));
				break;

			default:
				break;
			}
			
			
			// 设置销量
			int sales_num = json.getInt("sales_num");
			String num = "";
			// Counts above 9999 are divided by 10000 and given one decimal, so 12345 becomes "1.2"
			// followed by the wan string, while 9999 stays "9999".
			if (sales_num > 9999) {
				DecimalFormat df = new DecimalFormat("0.0");
				float value = (float) sales_num / 10000;
				num = df.format(value)+res.getString(R.string.wan);
			} else {
				num = sales_num + "";
			}
			holder.ivBuy.setText(num+res.getString(R.string.paid));

		} catch (Exception e) {
			Log.e("test", e.getMessage());
		}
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
