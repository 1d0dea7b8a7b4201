/*
 * Shows a JSONArray of commission records as list rows. getView inflates the item_team_detail row
 * once, keeps its four TextViews in a ViewHolder stored as the view's tag, and on each bind copies
 * the name, commission, money and add_time fields of the object at that position into them.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentCommissionAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray list;
 	private LayoutInflater inflater;
	private Resources res;
	/**
	 * One formatter per adapter, used only from getView; it formats in the device's default time
	 * zone.
	 */
	private final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public AgentCommissionAdapter(Context mContext, JSONArray list) {
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
		this.res = mContext.getResources();
	}

	@Override
	public int getCount() {
		// The array must be non-null; the row count follows its current length.
		return this.list.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_detail, parent, false);
			
			holder.teamdetail1 = (TextView) view.findViewById(R.id.teamdetail1);
			holder.teamdetail2 = (TextView) view.findViewById(R.id.teamdetail2);
			holder.teamdetail3 = (TextView) view.findViewById(R.id.teamdetail3);
			holder.teamdetail4 = (TextView) view.findViewById(R.id.teamdetail4);
			// Hidden once at inflation, so every row keeps the time field out of view even though
			// getView still fills it.
			holder.teamdetail4.setVisibility(View.GONE);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			JSONObject obj = list.getJSONObject(position);
			holder.teamdetail1.setText(obj.getString("name"));
			// A commission of "5" is shown as "5%".
			holder.teamdetail2.setText(obj.getString("commission")+"%");
			holder.teamdetail3.setText(obj.getString("money"));
			// add_time holds seconds; multiplying by 1000 gives the milliseconds Date expects, so
			// 1500 becomes 1,500,000.
			holder.teamdetail4.setText(sf.format(new Date(1000l*obj.getLong("add_time"))));
		} catch (Exception e) {
			System.out.println("错误"+e.getMessage());
		}
		return view;
	}

	class ViewHolder {
		TextView teamdetail1;
		TextView teamdetail2;
		TextView teamdetail3;
		TextView teamdetail4;
	}

}
