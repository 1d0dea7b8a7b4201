/*
 * Shows income records from a JSON array, each row filling four text views from the keys "desc",
 * "name", "money" and "time". setList and updataData both store the new array reference and
 * redraw, and a null array counts as empty. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomehistoryAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray list;
	private LayoutInflater inflater;
	private Resources res;
	private boolean is_show_price = false;
	private RelativeLayout.LayoutParams p ;

	
	public IncomehistoryAdapter(Context context, JSONArray data){
		this.mContext = context;
		this.list = data;
		inflater = LayoutInflater.from(mContext);
		res = mContext.getResources();

	}
	
	public JSONArray getList() {
		return list;
	}


	public void setList(JSONArray list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	
	public void updataData(JSONArray data){
		this.list = data;
		notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		if (null==list) {
			return 0;
		}else {
			return list.length();
		}
	}

	@Override
	public Object getItem(int position) {
		try {
			// org.json throws for an out-of-range index or a null element; that exception is
			// caught here and the method returns null.
			return list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View mView;
		Holder mHolder;

		if(convertView == null){
			mHolder = new Holder();
			mView = LayoutInflater.from(mContext).inflate(R.layout.item_income_history, parent,false);
			mHolder.history_1 = (TextView)mView.findViewById(R.id.history_1);
			mHolder.history_2 = (TextView)mView.findViewById(R.id.history_2);
			mHolder.history_3 = (TextView)mView.findViewById(R.id.history_3);
			mHolder.history_4 = (TextView)mView.findViewById(R.id.history_4);

			mView.setTag(mHolder);

		}else{
			mView = convertView;
			mHolder = (Holder)mView.getTag();
		}

		// Fields are filled in the order desc, money, time, name; a missing key stops binding at
		// that point, so later views keep text from the recycled row.
		try {
			JSONObject jsonObject = list.getJSONObject(position);

			mHolder.history_1.setText(jsonObject.getString("desc"));
			mHolder.history_3.setText(jsonObject.getString("money"));
			mHolder.history_4.setText(jsonObject.getString("time"));
			mHolder.history_2.setText(jsonObject.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mView;
	}

	private class Holder{
		TextView history_1,history_2,history_3,history_4;

	}

}
