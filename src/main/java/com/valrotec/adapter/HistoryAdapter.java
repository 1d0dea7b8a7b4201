/*
 * Lists plain strings, one per row, by putting each array entry into the row's single text view.
 * updataData swaps the array and triggers a redraw, and rows are recycled through a holder kept in
 * the view's tag.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;

public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mData;

	public HistoryAdapter(Context context,String[] data) {
		super();
		this.mContext = context;
		this.mData = data;
	}
	
	
	public void updataData(String[] data){
		this.mData = data;
		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		// Always equals the array length; the array must not be null, since its length is read
		// first.
		return mData.length>0?mData.length:0;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View mConvertView=null;
		Holder mHolder=null;

		if(null==convertView){
			mHolder=new Holder();
			mConvertView=LayoutInflater.from(mContext).inflate(R.layout.history_item_layout, parent,false);
			// Only the title view is looked up, and binding only ever uses that one.
			mHolder.tvTitle=(TextView)mConvertView.findViewById(R.id.history_item_text_tv);
			mConvertView.setTag(mHolder);
		}else{
			mConvertView=convertView;
			mHolder=(Holder) mConvertView.getTag();
		}
		
		String item=mData[position];
		mHolder.tvTitle.setText(item);

		return mConvertView;
	}

	private class Holder {
        
		ImageView mIvIcon;
		TextView tvTitle,tvSales,tvBrands;
		public TextView tvDiscount, tvRealPrice;
        public ImageView ivBuy;
	}

	
}
