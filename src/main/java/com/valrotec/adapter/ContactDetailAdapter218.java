/*
 * Shows a contact's phone-number strings in the same row layout as ContactDetailAdapter, with the
 * number icon set to ic_number and the SMS button hidden. The adapter implements the click
 * listener and stores each row's position as a string tag on the button, which onClick parses back
 * into an index into mPhoneNum to build an smsto: ACTION_SENDTO intent. updateData swaps the list
 * and refreshes.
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

public class ContactDetailAdapter218 extends BaseAdapter implements View.OnClickListener{

	private ArrayList<String> mPhoneNum;
	private Context mContext;
	
	public ContactDetailAdapter218(Context context, ArrayList<String> phoneNum){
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
		View iv_contact_tel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_detail_show_num_item_layout, parent,false);
			holder = new ViewHolder();
			
			holder.iv_contact_tel = convertView
					.findViewById(R.id.iv_contact_tel);
			// Set only at inflation, since every row uses the same background and recycled rows
			// keep it.
			holder.iv_contact_tel.setBackgroundResource(R.drawable.ic_number);
			
			holder.phoneNumTv = (TextView) convertView
					.findViewById(R.id.contact_detail_number_no);

			holder.sendSmsIbtn = (ImageButton) convertView
					.findViewById(R.id.contact_detail_sms_normal);
			// Hidden once at inflation; nothing makes it visible again, so recycled rows keep it
			// hidden too.
			holder.sendSmsIbtn.setVisibility(View.GONE);
			convertView.setTag(holder);
			
			holder.sendSmsIbtn.setOnClickListener(this);
			
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The position tag is rewritten on every bind so it matches the row the recycled button
		// now shows.
		holder.sendSmsIbtn.setTag(R.id.contact_detail_sms_normal, position + "");

		holder.phoneNumTv.setText(mPhoneNum.get(position));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is stored as a string, so it is parsed back to an int index here.
		int index = Integer.parseInt(v.getTag(R.id.contact_detail_sms_normal).toString());
		Uri uri = Uri.parse("smsto:"+mPhoneNum.get(index));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		mContext.startActivity(intent);
		
		
	}
	
}
