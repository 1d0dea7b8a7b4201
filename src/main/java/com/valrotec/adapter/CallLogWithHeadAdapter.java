/*
 * Binds a list of CallLogData records to call-log rows that show a caller label, a relative call
 * time and a direction icon, with a per-row button that opens CallLogDetail for that record. Data
 * arrives through the constructor or notifyDataSetChanged(list), which swaps the backing list and
 * refreshes the view. The other public methods start ContactDetail or CallWaitActivity from the
 * same Activity, after checks against the private-number string resource or against the bound
 * number in Common.
 */
package com.valrotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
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
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.utils.LogUtil;
import com.fenberia.R;

import java.util.ArrayList;

public class CallLogWithHeadAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity because getView and the navigation methods call getString and
	 * startActivity on it directly.
	 */
	Activity mContext;
	private ArrayList<CallLogData> arraylist;

	private AbSlidingPlayView headView;
	
	public CallLogWithHeadAdapter(ArrayList<CallLogData> list, Activity context) {
		mContext = context;
		arraylist = list;
	}
	
	public void setHeadView(AbSlidingPlayView view){
		this.headView = view;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list makes the adapter report no rows, so getView is never asked for one.
		if (arraylist == null){	
			return 0;
		}
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null; a position outside the list throws
		// IndexOutOfBoundsException.
		if (arraylist == null){	
			return null;
		}
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Row positions match list indices: position 0 shows arraylist entry 0.
		CallLogData cd = arraylist.get(position);

		Holder holder = null;
		// Recycled rows reuse the Holder stored in the view's tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			v = mInflater.inflate(R.layout.latest_list_item, null);

			holder = new Holder();

			holder.number = (TextView) v.findViewById(R.id.TextNumber);
			holder.name = (TextView) v.findViewById(R.id.TextName);
			holder.date = (TextView) v.findViewById(R.id.TextDuration);
			holder.type = (ImageView) v.findViewById(R.id.call_type_icon);

			holder.mailButton = (ImageView) v.findViewById(R.id.MailButton);
			holder.area = (TextView) v.findViewById(R.id.tv_area);

			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		// 头显示的信息
		if (cd.name == null || cd.name.equals("")) {// 电话通讯录不存在
			if (cd.times>1) {
				holder.name.setText(cd.number);
				// When there is no area, a fixed placeholder string is shown in place of it.
				if (cd.area == null || "".equals(cd.area)) {						
					holder.number.setText("\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}else{						
					holder.number.setText(cd.area);
				}
			} else {
				holder.name.setText(cd.number);
				if (cd.area == null || "".equals(cd.area)) {						
					holder.number.setText("\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				}else{						
					holder.number.setText(cd.area);
				}
			}
		} else {
			// Known contact: the name goes in the upper text and the raw number below it, so no
			// area text is written for these rows.
			if (cd.times>1) {
				holder.name.setText(cd.name);
				holder.number.setText(cd.number);
			} else {
				holder.name.setText(cd.name);
				holder.number.setText(cd.number);
			}
		}

		// The date holds epoch milliseconds as text; a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		if (cd.date == null || cd.date.equals("")) {
			holder.date.setText("");
		} else {

			long dateInt = Long.parseLong(cd.date);
			// The elapsed time is rendered relative to now with minute resolution and abbreviated
			// units, so a call 300000 ms ago reads as about five minutes ago in the device locale.
			CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(
					dateInt, System.currentTimeMillis(),
					DateUtils.MINUTE_IN_MILLIS,
					DateUtils.FORMAT_ABBREV_RELATIVE);

			holder.date.setText(relativeDate);
		}

		// -1 marks that no icon was picked for the type.
		int _imageId = -1;

		if (cd.type == null || cd.type.equals("")) {
			holder.type.setVisibility(View.GONE);

		} else {
			holder.type.setVisibility(View.VISIBLE);
			// cd.type must be a numeric string; otherwise parseInt throws NumberFormatException.
			switch (Integer.parseInt(cd.type)) {
			case CallLog.Calls.INCOMING_TYPE:// 来电
				_imageId = R.drawable.ic_call_log_header_incoming_call;
				break;
			case CallLog.Calls.OUTGOING_TYPE:// 去电
				_imageId = R.drawable.ic_call_log_header_outgoing_call;
				break;
			case CallLog.Calls.MISSED_TYPE:// 未接
				_imageId = R.drawable.ic_call_log_header_incoming_call;
				break;
			}
			// 其他类型不改变图标
			if (_imageId != -1) {
				holder.type.setImageResource(_imageId);
			}
		}

		// The number is passed through Common.analysePhoneNumber and then stripped of dashes and
		// spaces, so a result of "010-1234 5678" becomes "01012345678".
		final String _CallNumber = Common.analysePhoneNumber(cd.number)
				.replace("-", "").replace(" ", "");
		// Copied into finals so the anonymous listener captures this row's values rather than
		// reading cd later.
		final String _CallName = cd.name;
		final int itemType = cd.itemType;
		final int inPhone = cd.In_Phone;
		int _imageId2;
		_imageId2 = R.drawable.contact_21;
		holder.mailButton.setImageResource(_imageId2);

		// Looked up on every bind and given a new listener each time, so a recycled row always
		// opens the record it currently shows.
		ImageView latest_btn_call = (ImageView) v
				.findViewById(R.id.latest_btn_call);

		latest_btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches open the same detail screen; itemType only changes the logged
				// message.
				if (itemType == 0) {
					switchCallLogDetail(_CallName, _CallNumber, inPhone);
					Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\u04bb", "\ufffd\ufffd\u05b5\u03aa1");
				} else {
					switchCallLogDetail(_CallName, _CallNumber, inPhone);
					Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\ufffd\ufffd", "\ufffd\ufffd\u05b5\u03aa" + itemType);
				}

			}
		});

		Log.e("test", "adapter index = " + position);
		return v;
	}

	/**
	 * A number equal to the private-number resource cannot be looked up, so a toast is shown and
	 * no activity starts.
	 */
	private void switchCallLogDetail(String name, String number, int inPhone) {
		if(number.equals(mContext.getString(R.string.number_private))){
			String string = mContext.getString(R.string.app_net_tip1);
			Toast.makeText(mContext.getApplicationContext(),
					string, 3000).show();
		}else{
		Intent intent = new Intent();
		intent.setClass(mContext, CallLogDetail.class);
		intent.putExtra("number", number);
		intent.putExtra("name", name);
		intent.putExtra("inphone", inPhone);
		mContext.startActivity(intent);
		}
	}

	/**
	 * The name and number are handed over through static fields in Common, which must be set
	 * before ContactDetail is started.
	 */
	public void switchToContactDetail(String iCallName, String iCallNumber) {
		if(iCallNumber.equals(mContext.getString(R.string.number_private))){
			String string = mContext.getString(R.string.app_net_tip1);
			Toast.makeText(mContext,
					string, 3000).show();
		}else{
		Common.iCallName = iCallName;
		Common.iCallNumber = iCallNumber;

		Intent intent = new Intent();
		intent.setClass(mContext, ContactDetail.class);
		mContext.startActivity(intent);
		}

	}

	

	/**
	 * An empty bound number in Common.iMyPhoneNumber shows a prompt and returns before any call
	 * screen opens.
	 */
	public void submitCall() {

		if (Common.iMyPhoneNumber.length() == 0) {
			Toast.makeText(mContext, R.string.app_tip_bangding, 3000).show();// 提示绑定号码
			return;
		}

		Intent intent = new Intent();
		intent.setClass(mContext, CallWaitActivity.class);
		mContext.startActivity(intent);

	}

	/**
	 * The list must be non-null because its size is logged before it replaces the old one.
	 */
	public void notifyDataSetChanged(ArrayList<CallLogData> list) {
		LogUtil.e(list.size() + "  mCallLogAdapter");
		this.arraylist = list;
		super.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so binding does not search the layout again.
	 */
	public class Holder {
		public TextView name;
		public TextView number;
		public TextView date;
		public ImageView type;

		public ImageView mailButton;
		public TextView area;
	}
}
