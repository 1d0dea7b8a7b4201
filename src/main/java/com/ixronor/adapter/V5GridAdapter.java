/*
 * Binds commodity cards to a grid, taking its entries from a list that setList replaces and
 * updataData appends to. getView inflates a card once per recycled view and keeps its child views
 * in a Holder tag. On each bind it fills in the title, a shortened sales count, the image through
 * Glide, the original and real prices, and a label picked by item type. Two checks on
 * CommonValues.iAgentId then restyle the buy tag and move the sales text, overriding what the
 * switch set.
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
import com.ixronor.commonValues.CommonValues;

import java.text.DecimalFormat;
import java.util.List;

public class V5GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommdityBean.GoodData> list;
	private LayoutInflater inflater;
	private Resources res;
	private int width;

	public List<CommdityBean.GoodData> getList() {
		return list;
	}

	/**
	 * Replaces the reference itself and notifies, so a null list is allowed here and shows zero
	 * cards.
	 */
	public void setList(List<CommdityBean.GoodData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public V5GridAdapter(Context context, List<CommdityBean.GoodData> list, int width) {
		this.mContext = context;
		this.list = list;
		this.width = width;
		inflater = LayoutInflater.from(mContext);
		res = context.getResources();
	}

	public V5GridAdapter(Context context, List<CommdityBean.GoodData> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		res = context.getResources();

	}

	/**
	 * Appends to the current list in place, so the list must be non-null and must support addAll.
	 */
	public void updataData(List<CommdityBean.GoodData> newlist) {
		list.addAll(newlist);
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
		// The position is the ID, so IDs shift whenever items are inserted before a card.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder hodler = null;

		if (convertView == null) {
			hodler = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_layout, parent, false);
			// The white background and the buy tag's default colors are set only when a card is
			// inflated, not on each bind.
			convertView.setBackgroundColor(res.getColor(R.color.white));
			hodler.discount_save = (TextView) convertView.findViewById(R.id.discount_save);
			hodler.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv); // 图片
            hodler.item_label = convertView.findViewById(R.id.item_label);
			hodler.item_pic_frame = convertView.findViewById(R.id.item_pic_frame);
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv); // 描述
			hodler.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv); // 实际价格
			hodler.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv); // 折扣价格

			// setFlags replaces all existing paint flags, leaving only strike-through and
			// anti-aliasing on the original-price text.
			hodler.tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			hodler.ivBuy = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_buy_iv); // 购买标签
			hodler.ivBuy.setTextColor(res.getColor(R.color.v5_quickrank_normal));
			hodler.ivBuy.setBackgroundColor(res.getColor(R.color.transparent));
			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}
		final CommdityBean.GoodData data = list.get(position); // 每一项的数据

		hodler.tvTitle.setText("      " + data.getTitle());

		// itemmsell is parsed as an int, and non-numeric text throws NumberFormatException. Counts
		// above 9999 are shown in units of 10000 with one decimal plus the wan string: 12345
		// becomes "1.2" plus wan, 10000 becomes "1.0" plus wan, and 9999 stays "9999".
		int sale = Integer.valueOf(data.getItemmsell());
		String textsale;
		if (sale > 9999) {
			DecimalFormat df = new DecimalFormat("0.0");
			textsale = (df.format((float) sale / 10000) + res.getString(R.string.wan));
		} else {
			textsale = sale + "";
		}
		// By default the sales text goes into the buy tag; the agent-specific blocks below may
		// move it to discount_save.
		hodler.ivBuy.setText(String.format(res.getString(R.string.already_sale), textsale));

		// Loads a 10% thumbnail first and caches both original and transformed images on disk; the
		// same placeholder shows while loading and on error.
		Glide.with(mContext.getApplicationContext()).load(data.getItempic()) // 加载图片地址
				.centerCrop().thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.commdity_default)
				.error(R.drawable.commdity_default).into(hodler.mIvIcon);

		// Every branch shows itemfee as the struck-through original price and itemfee2 as the real
		// price; only the label drawable differs, and any unmatched type clears the label by
		// setting resource 0.
		switch (data.getItem_type()) {
		

		case 1:

			hodler.tvDiscount.setText(res.getString(R.string.dollar) + data.getItemfee());
			hodler.item_label.setBackgroundResource(R.drawable.icon_tm);
			hodler.tvRealPrice.setText(res.getString(R.string.dollar) + data.getItemfee2());
			break;

		case 2:
			hodler.tvDiscount.setText(res.getString(R.string.dollar) + data.getItemfee());
            hodler.item_label.setBackgroundResource(R.drawable.icon_tb);
			hodler.tvRealPrice.setText(res.getString(R.string.dollar) + data.getItemfee2());
			break;
		case 3:
			hodler.tvDiscount.setText(res.getString(R.string.dollar) + data.getItemfee());
            hodler.item_label.setBackgroundResource(R.drawable.icon_jd);
			hodler.tvRealPrice.setText(res.getString(R.string.dollar) + data.getItemfee2());
			break;
		case 4:
			hodler.tvDiscount.setText(res.getString(R.string.dollar) + data.getItemfee());
		    hodler.item_label.setBackgroundResource(R.drawable.icon_pdd);
			hodler.tvRealPrice.setText(res.getString(R.string.dollar) + data.getItemfee2());
			break;
		
		case 5:
			hodler.tvDiscount.setText(res.getString(R.string.dollar) + data.getItemfee());
			hodler.item_label.setBackgroundResource(R.drawable.icon_wph);
			hodler.tvRealPrice.setText(res.getString(R.string.dollar) + data.getItemfee2());
			break;

		default:
			hodler.tvDiscount.setText(res.getString(R.string.dollar) + data.getItemfee());
			hodler.item_label.setBackgroundResource(0);
			hodler.tvRealPrice.setText(res.getString(R.string.dollar) + data.getItemfee2());
			break;
		}
		// Runs after the switch, so for this agent id it replaces the price prefixes and moves the
		// sales text to discount_save. The buy tag then gets a red rounded background and shows
		// itemfee3 through the save_price format.
		if(CommonValues.iAgentId.equals("9848")){
			hodler.tvDiscount.setText(res.getString(R.string.yuanjiadollar) + data.getItemfee());
			hodler.tvRealPrice.setText(res.getString(R.string.daoshoudollar) + data.getItemfee2());
			hodler.discount_save.setText(String.format(res.getString(R.string.already_sale), textsale));
			hodler.ivBuy.setBackground(res.getDrawable(R.drawable.shape_bg_red_co_15));
			hodler.ivBuy.setTextColor(res.getColor(R.color.white));
			hodler.ivBuy.setText(String.format(res.getString(R.string.save_price), data.getItemfee3()));

		}
		// For this agent id the prices keep the switch's prefixes, but the sales text moves to
		// discount_save and the red buy tag shows the commission through qianggouhint2.
		if(CommonValues.iAgentId.equals("9853")){

			hodler.discount_save.setText(String.format(res.getString(R.string.already_sale), textsale));
			hodler.ivBuy.setBackground(res.getDrawable(R.drawable.shape_bg_red_co_15));
			hodler.ivBuy.setTextColor(res.getColor(R.color.white));
			hodler.ivBuy.setText(String.format(res.getString(R.string.qianggouhint2), data.getComission_money()));

		}
		return convertView;
	}

	/**
	 * Child views found once per inflated card and kept in its tag for reuse.
	 */
	private class Holder {

		TextView tvTitle, tvBrands; // 标题、品牌
		ImageView mIvIcon;
		public TextView tvDiscount, tvRealPrice;
		public TextView ivBuy,discount_save;
		public ImageView item_label;
		public RelativeLayout item_pic_frame;

	}
}
