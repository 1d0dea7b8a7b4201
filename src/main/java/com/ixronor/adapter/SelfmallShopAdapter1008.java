/*
 * Binds a JSONArray of shop objects to rows that show a rounded picture, the shop name, category,
 * distance and address. getView uses the same Holder recycling as the goods adapters. It reads
 * fields with optString, so a missing key gives empty text instead of stopping the bind. The
 * distance view is hidden when the global agent id is "9848".
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.CornerTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfmallShopAdapter1008 extends BaseAdapter {

	private Context mContext;
	private JSONArray list;
	private int width;

	/** 私有属性 */
	private LayoutInflater inflater;
	private Resources res;

	public JSONArray getList() {
		return list;
	}

	public void setList(JSONArray list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public SelfmallShopAdapter1008(Context context, JSONArray list, int width) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	public SelfmallShopAdapter1008(Context context, JSONArray list) {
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
		// Views are looked up once per inflated row and reused through the tag when the list hands
		// back a recycled view.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_self_shop, parent, false);
			holder.shop_pic = (ImageView) convertView.findViewById(R.id.shop_pic);// 商家图片
			holder.shop_title = (TextView) convertView
					.findViewById(R.id.shop_title);// 商家名
			holder.shop_tag = (TextView) convertView
					.findViewById(R.id.shop_tag);// 商家tag
			holder.shop_distance = (TextView) convertView
					.findViewById(R.id.shop_distance);// 距离
			holder.shop_address = (TextView) convertView
					.findViewById(R.id.shop_address);// 地址
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		try {
			JSONObject json = list.getJSONObject(position);
			// 设置图片
			CornerTransform transformation = new CornerTransform(mContext,
					CornerTransform.dip2px(mContext, 5.0f));
			transformation.setExceptCorner(false, false, false, false);
			// Caching is off in memory and on disk, so each bind reloads the picture.
			Glide.with(mContext.getApplicationContext())
					.load(json.optString("stores_pics")).asBitmap()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.transform(transformation).into(holder.shop_pic);

			// optString returns an empty string for missing keys, so only a non-object element or
			// an out-of-range position reaches the catch.
			holder.shop_title.setText(json.optString("shop_name"));
			holder.shop_tag.setText(json.optString("category_name"));
			holder.shop_distance.setText(json.optString("distance"));
			holder.shop_address.setText(json.optString("address"));

			// All texts are already set at this point. If CommonValues.iAgentId is null, equals
			// throws and the catch only logs it.
			if(CommonValues.iAgentId.equals("9848")){
				holder.shop_distance.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" before logging.
			Log.e("test", String.valueOf(e.getMessage()));
		}
		return convertView;
	}

	private class Holder {
		public TextView shop_title;
		public TextView shop_tag;
		public TextView shop_distance;
		public TextView shop_address;
		public ImageView shop_pic;
	}
}
