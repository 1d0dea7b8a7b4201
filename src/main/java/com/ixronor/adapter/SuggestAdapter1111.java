/*
 * Shows each element of a JSONArray as a single line of text in the item_city layout, and a null
 * array counts as empty. getView caches the text view in a Holder. Rows whose element cannot be
 * read keep the text a recycled view already had.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberia.R;

import org.json.JSONArray;

public class SuggestAdapter1111 extends BaseAdapter {

	private JSONArray list;
	private LayoutInflater inflater;
	private final Resources res;

	public SuggestAdapter1111(JSONArray list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.res = context.getResources();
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
		// Always returns null, so callers read the array by position themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so the root view is not given layout params from the
			// list.
			convertView = inflater.inflate(R.layout.item_city, null);

			holder.item_city_name = (TextView) convertView.findViewById(R.id.item_city_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		try {
			// getString turns non-string values such as numbers into text. An out-of-range
			// position or a JSON null throws, and the empty catch leaves the old text.
			String address = list.getString(position);
			holder.item_city_name.setText(address);
		} catch (Exception e) {

		}
		return convertView;
	}

	private class Holder {
		TextView item_city_name;
	}
}
