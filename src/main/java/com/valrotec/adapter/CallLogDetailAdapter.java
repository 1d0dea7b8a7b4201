/*
 * Shows the individual calls of one call-log entry as calllogdetail_item rows. Each row has a
 * relative time, a duration in seconds (or the calllog_call_wjt string when it is zero) and a
 * direction label. Rows reuse a ViewHolder from the view's tag, and notifyDataSetChanged(list)
 * swaps the data before redrawing.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotec.CallLogData;
import com.fenberia.R;

import java.util.ArrayList;

public class CallLogDetailAdapter extends BaseAdapter {
	private Context activity;
	private ArrayList<CallLogData> mList;

	public class ViewHolder {
		public TextView typeView;
		public TextView dateView;
		public TextView durationView;
	}

	public CallLogDetailAdapter(ArrayList<CallLogData> list, Context activity) {
		this.activity = activity;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (mList == null) {
			Log.e("test", "getCount 0");
			return 0;
		}
		Log.e("test", "getCount =" + mList.size());
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("test", "getView");
		ViewHolder holder = null;
		final CallLogData data = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the ListView supplies the layout parameters.
			convertView = LayoutInflater.from(activity).inflate(R.layout.calllogdetail_item, null);
			holder.typeView = (TextView) convertView.findViewById(R.id.calllog_detail_from);
			holder.dateView = (TextView) convertView.findViewById(R.id.calllogdetail_item_date);
			holder.durationView = (TextView) convertView.findViewById(R.id.calllogdetail_item_duration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unlike type, date is parsed without any check, so every entry needs numeric millisecond
		// text.
		Long time = Long.parseLong(data.date);
		holder.dateView.setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
		// A duration of 45 shows as "45" followed by the calllogdetail_sec string.
		if (data.duration != 0) {
			holder.durationView.setText(String.valueOf(data.duration) +
					activity.getString(R.string.calllogdetail_sec));
		} else {
			holder.durationView.setText(R.string.calllog_call_wjt);
		}
		if (data.type != null && !data.type.equals("")) {
			// 1 and 2 pick the in and out labels and 3 reuses calllog_call_wjt; a non-numeric
			// value throws.
			int type = Integer.parseInt(data.type);
			if (type == 1) {
				holder.typeView.setText(activity.getString(R.string.calllog_type_in));
			} else if (type == 2) {
				holder.typeView.setText(activity.getString(R.string.calllog_type_out));
			} else if (type == 3) {
				holder.typeView.setText(activity.getString(R.string.calllog_call_wjt));
			}
		}
		return convertView;
	}

	public void notifyDataSetChanged(ArrayList<CallLogData> list) {
		mList = list;
		// The new list must be non-null, because its size is logged before notifying.
		Log.e("test", "mList size = " + mList.size());
		super.notifyDataSetChanged();
	}
}
