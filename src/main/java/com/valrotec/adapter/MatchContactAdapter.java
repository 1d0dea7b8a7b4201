/*
 * Lists contacts with name, phone number and area, and gives each row an avatar chosen by its
 * position. When a contact has no chosen number yet, binding takes the first listed number, or an
 * empty string if the list is empty, and writes it back into the model. The header view is always
 * hidden, and the divider is hidden only on the first row. setList swaps the backing list and
 * redraws, and a null list counts as empty.
 */
package com.valrotec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.contacts.KaguPhones;
import com.fenberia.R;

import java.util.List;

public class MatchContactAdapter extends BaseAdapter {
	private List<KaguPhones> list;
	private LayoutInflater inflater;
	public MatchContactAdapter(List<KaguPhones> contactList,Activity c) {
		this.list = contactList;
		inflater = LayoutInflater.from(c);
	}

	public void setList(List<KaguPhones> list) {
		this.list = list;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		if (null == list) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View mView;
		Holder mHolder;

		if (convertView == null) {
			mHolder = new Holder();
			mView = inflater.inflate(R.layout.contact_item, null);
			mHolder.tvAlpha = (TextView) mView
					.findViewById(R.id.tv_letters);
			mHolder.ivPhone = (ImageView) mView
					.findViewById(R.id.iv_image);
			mHolder.tvName = (TextView) mView.findViewById(R.id.tv_name);
			mHolder.tvPhoneNumber = (TextView) mView
					.findViewById(R.id.tv_number);
			mHolder.rltAlpha = mView
					.findViewById(R.id.linearLayout8);
			mHolder.tvArea = (TextView)mView.findViewById(R.id.tv_area);
			mHolder.line = mView.findViewById(R.id.v_line);
			mView.setTag(mHolder);

		} else {
			mView = convertView;
			mHolder = (Holder) mView.getTag();
		}

		KaguPhones contactModel = list.get(position);
		
		// The choice is written back into the shared model, so this fallback runs again only if
		// the stored value is still null.
		if(contactModel.getPhoneNum() == null){
			if (contactModel.getPhoneNumList().size() == 0) {
				contactModel.setPhoneNum("");
			}else {
				contactModel.setPhoneNum(contactModel.getPhoneNumList().get(0));
			}
		}
		// Both views are reset on every bind because a recycled row may still carry the hidden
		// divider from position 0.
		mHolder.rltAlpha.setVisibility(View.GONE);
		mHolder.line.setVisibility(View.VISIBLE);
		// The first row gets no divider, and the header stays hidden on both paths.
		if (position == 0) {
			mHolder.rltAlpha.setVisibility(View.GONE);
			mHolder.line.setVisibility(View.GONE);
		} 

		mHolder.tvName.setText(contactModel.getDisplayName());
		mHolder.tvPhoneNumber.setText(contactModel.getPhoneNum());
		mHolder.tvArea.setText(contactModel.getArea());
		// Positions 0 to 3 get avatars 1 to 4, and every later row reuses the fourth; e.g.
		// position 7 shows contact_4.
		switch (position) {
		case 0:
			mHolder.ivPhone.setImageResource(R.drawable.contact_1);
			break;
		case 1:
			mHolder.ivPhone.setImageResource(R.drawable.contact_2);
			break;
		case 2:
			mHolder.ivPhone.setImageResource(R.drawable.contact_3);
			break;
		case 3:
			mHolder.ivPhone.setImageResource(R.drawable.contact_4);
			break;
		default:
			mHolder.ivPhone.setImageResource(R.drawable.contact_4);
			break;
		}
		
		return mView;
	}

	/**
	 * Child views found once per inflated row so rebinding skips the lookups.
	 */
	private class Holder {

		TextView tvAlpha;
		ImageView ivPhone;
		TextView tvName;
		TextView tvPhoneNumber;
		View rltAlpha;
		TextView tvArea;
		View line;
	}
}
