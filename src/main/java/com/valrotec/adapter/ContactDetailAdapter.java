/*
 * Lists a contact's phone-number strings, each row with an SMS button that opens a compose screen
 * addressed to that number. The adapter itself is the click listener for every button. getView
 * stores the row position as a string tag on the button, and onClick parses it back into an index
 * into mPhoneNum. updateData swaps the list and refreshes the view.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenberia.R;

import java.util.ArrayList;

public class ContactDetailAdapter extends BaseAdapter implements View.OnClickListener{

	private ArrayList<String> mPhoneNum;
	private Context mContext;
	
	public ContactDetailAdapter(Context context, ArrayList<String> phoneNum){
		mPhoneNum = phoneNum;
		mContext = context;
	}
	
	public void updateData(ArrayList<String> phoneNum){
		mPhoneNum = phoneNum;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mPhoneNum!=null?mPhoneNum.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mPhoneNum.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		TextView phoneNumTv;
		ImageButton sendSmsIbtn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_detail_show_num_item_layout, parent,false);
			holder = new ViewHolder();
			holder.phoneNumTv = (TextView) convertView
					.findViewById(R.id.contact_detail_number_no);

			holder.sendSmsIbtn = (ImageButton) convertView
					.findViewById(R.id.contact_detail_sms_normal);
			convertView.setTag(holder);
			
			// One listener is attached per inflated row; the adapter tells rows apart by the
			// button's tag, not by the listener.
			holder.sendSmsIbtn.setOnClickListener(this);
			
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Refreshed on every bind because recycled buttons move between positions; a button
		// rebound from row 3 to row 7 gets "7".
		holder.sendSmsIbtn.setTag(R.id.contact_detail_sms_normal, position + "");

		holder.phoneNumTv.setText(mPhoneNum.get(position));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int index = Integer.parseInt(v.getTag(R.id.contact_detail_sms_normal).toString());
		// The smsto: URI with ACTION_SENDTO targets an SMS app, e.g. "smsto:13800000000".
		Uri uri = Uri.parse("smsto:"+mPhoneNum.get(index));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		mContext.startActivity(intent);
		
		
	}

	
}
