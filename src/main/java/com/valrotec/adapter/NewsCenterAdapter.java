/*
 * Shows a JSONArray of news entries as list rows, putting each entry's title and add_time into a
 * recycled item_news_center row.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotec.CircleImageView;
import com.fenberia.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCenterAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private Resources res;
	private JSONArray list;
	/**
	 * The array is kept as given, and getCount calls length() on it, so it must not be null.
	 */
	public NewsCenterAdapter(Context context, JSONArray jsonArray){
		this.mContext=context;
		this.list=jsonArray;
		this.inflater = LayoutInflater.from(context);
		this.res=mContext.getResources();
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		// Every position gives a null item and an id of 0, so callers must read row data from the
		// JSONArray itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its two text views are cached in a ViewHolder on the
		// view's tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.item_news_center, parent, false);
			holder.item_content=(TextView) convertView.findViewById(R.id.item_content);
			holder.item_time=(TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If a lookup throws, the exception is dropped and the row keeps whatever text its views
		// already held.
		try {
			JSONObject mJsBean=list.getJSONObject(position);
			String title=mJsBean.getString("title");
			holder.item_content.setText(title);
			holder.item_time.setText(mJsBean.getString("add_time"));
		} catch (Exception ex) {

		}
		return convertView;
	}
	class ViewHolder{
		TextView item_content;
		TextView item_time;
		CircleImageView item_iv;
	}
}
