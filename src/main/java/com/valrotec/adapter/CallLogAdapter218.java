/*
 * Lists call-log entries as latest_list_item rows. Each row has a caller line, a second line, a
 * relative time, a fixed call icon and a details button that opens CallLogDetail for that number.
 * Rows are recycled through a Holder kept in the view's tag, and notifyDataSetChanged(list) swaps
 * the backing list. Private numbers get a long toast instead of navigation. switchToContactDetail
 * passes its data through the static Common.iCallName and Common.iCallNumber fields, and
 * submitCall needs a non-empty Common.iMyPhoneNumber.
 */
package com.valrotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.CallLogData;
import com.valrotec.CallLogDetail;
import com.valrotec.CallWaitActivity;
import com.valrotec.Common;
import com.valrotec.ContactDetail;
import com.fenberia.R;

import java.util.ArrayList;

public class CallLogAdapter218 extends BaseAdapter {

	/**
	 * Must be an Activity, because it starts screens and supplies resources and the inflater.
	 */
	Activity mContext;
	private ArrayList<CallLogData> arraylist;
	private Resources res;

	public CallLogAdapter218(ArrayList<CallLogData> listData, Activity context) {
		mContext = context;
		res = mContext.getResources();
		arraylist = listData;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (arraylist == null) {
			return 0;
		}
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		if (arraylist == null) {
			return null;
		}
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		Holder holder = null;
		final CallLogData data = arraylist.get(position);

 		if (convertView == null) {
			new Holder();
			// Inflated without a parent, so the ListView supplies the layout parameters.
			view = LayoutInflater.from(mContext).inflate(R.layout.latest_list_item, null);
			holder = new Holder();

			holder.number = (TextView) view.findViewById(R.id.TextNumber);

			holder.name = (TextView) view.findViewById(R.id.TextName);

			holder.date = (TextView) view.findViewById(R.id.TextDuration);

			holder.type = (ImageView) view.findViewById(R.id.call_type_icon);
			holder.mailButton = (ImageView) view.findViewById(R.id.MailButton);
			holder.area = (TextView) view.findViewById(R.id.tv_area);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// A known name goes on top with the number below. Without one, the number moves up and the
		// area (or the unknownarea string) fills the second line, whatever the times count.
		if (data.name != null && !data.name.equals("")) {
			if (data.times > 1) {
				holder.name.setText(data.name);
				holder.number.setText(data.number);
			} else {
				holder.name.setText(data.name);
				holder.number.setText(data.number);
			}
		} else {
			if (data.times > 1) {
				holder.name.setText(data.number);
				if(data.area!=null && !"".equals(data.area)){
					holder.number.setText(data.area);
				}else{
					holder.number.setText(res.getString(R.string.unknownarea));
				}
			} else {
				holder.name.setText(data.number);
				if(data.area!=null && !"".equals(data.area)){
					holder.number.setText(data.area);
				}else{
					holder.number.setText(res.getString(R.string.unknownarea));
				}
			}
		}

		if (data.date != null && !data.date.equals("")) {
			// date must be decimal epoch milliseconds, or parseLong throws and the bind fails.
			Long time = Long.parseLong(data.date);
			// Minute resolution with abbreviated units.
			holder.date.setText(DateUtils.getRelativeTimeSpanString(time,
					System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
					DateUtils.FORMAT_ABBREV_RELATIVE));
		} else {
			holder.date.setText("");
		}
		
		// The same icon for every row, whatever the entry's type.
		holder.type.setImageResource(R.drawable.ic_called);
		// Strips dashes and spaces after analysePhoneNumber, so "12-34 56" becomes "123456".
		final String _CallNumber = Common.analysePhoneNumber(data.number).replace("-", "").replace(" ", "");
		final String _CallName = data.name;
		final int itemType = data.itemType;
		final int inPhone = data.In_Phone;
		holder.mailButton.setImageResource(R.drawable.contact_21);

		// Found and rebound on every call, so a recycled row's button always targets the entry
		// shown now.
		ImageView callButton = (ImageView) view.findViewById(R.id.latest_btn_call);
		callButton.setImageResource(R.drawable.ic_details_2);
		
		//通话记录点击查看详情
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches open the same screen; itemType only changes what is logged.
				if (itemType == 0) {
					switchCallLogDetail(_CallName, _CallNumber, inPhone);
					Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\u04bb", "\ufffd\ufffd\u05b5\u03aa1");
				} else {
					switchCallLogDetail(_CallName, _CallNumber, inPhone);
					Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\ufffd\ufffd",
							"\ufffd\ufffd\u05b5\u03aa" + itemType);
				}
			}
		});

		return view;
	}

	private void switchCallLogDetail(String name, String number, int inPhone) {
		// Only an exact match of the cleaned number with number_private is refused.
		if (number.equals(mContext.getString(R.string.number_private))) {
			String tip = mContext.getString(R.string.app_net_tip1);
			Toast.makeText(mContext.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, CallLogDetail.class);
			intent.putExtra("number", number);
			intent.putExtra("name", name);
			intent.putExtra("inphone", inPhone);
			mContext.startActivity(intent);
		}
	}
	
	public void switchToContactDetail(String name, String number) {
		if (number.equals(mContext.getString(R.string.number_private))) {
			String tip = mContext.getString(R.string.app_net_tip1);
			Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
		} else {
			// ContactDetail receives these values through Common, so they must be set before
			// startActivity.
			Common.iCallName = name;
			Common.iCallNumber = number;
			Intent intent = new Intent();
			intent.setClass(mContext, ContactDetail.class);
			mContext.startActivity(intent);
		}
	}

	public void submitCall() {
		// An empty iMyPhoneNumber stops here with a toast; a null one would throw.
		if (Common.iMyPhoneNumber.length() == 0) {
			Toast.makeText(mContext, R.string.app_tip_bangding, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, CallWaitActivity.class);
		mContext.startActivity(intent);
	}
	
	public void notifyDataSetChanged(ArrayList<CallLogData> list) {
		// Replaces the list before redrawing; null shows nothing.
		arraylist = list;
		super.notifyDataSetChanged();
	}

	public class Holder {
		public TextView number;
		public TextView name;
		public TextView date;
		public ImageView type;
		public ImageView mailButton;
		public TextView area;
	}
}
