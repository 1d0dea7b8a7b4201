/*
 * Shows KaguPhones contacts grouped under letter headers taken from each sort key. getAlpha
 * reduces a sort key to its uppercase first Latin letter, or to the star string resource for
 * anything else. The constructor and setList walk the list once to fill mAlphaIndexer, mapping
 * each letter to the index where its run begins, which callers read through getmAlphaIndexer to
 * jump to a section. getView compares each row's letter with the previous row's to decide whether
 * to show the header.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.contacts.KaguPhones;
import com.fenberia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class ContactsListAdapter extends BaseAdapter {
	private List<KaguPhones> list;
	/**
	 * Letter to first index of its run; for letters A, A, B, C, C it holds {A=0, B=2, C=3}.
	 */
	private HashMap<String, Integer> mAlphaIndexer;
	private String[] mSections;
	private LayoutInflater inflater;
	private Resources res;

	public ContactsListAdapter(Context context, List<KaguPhones> list) {
		this.res = context.getResources();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mAlphaIndexer = new HashMap<String, Integer>();
		// For a null or empty list the indexer stays empty and the loop is skipped.
		if (this.list != null) {
			if (this.list.size() == 0) {
				return;
			}
		} else {
			return;
		}
		this.mSections = new String[this.list.size()];

		for (int i = 0; i < this.list.size(); i++) {

			String alpha = getAlpha(this.list.get(i)
					.getSort_key());

			if (i == 0) {
				this.mAlphaIndexer.put(alpha, Integer.valueOf(i));
			} else {
				String lastAlpha = getAlpha(this.list
						.get(i - 1).getSort_key());
				// A key is written only where the letter changes, and a later run of the same
				// letter overwrites the earlier index, so A, B, A gives A=2.
				if (!alpha.equals(lastAlpha))
					this.mAlphaIndexer.put(alpha, Integer.valueOf(i));
			}
		}
	}

	public HashMap<String, Integer> getmAlphaIndexer() {
		return this.mAlphaIndexer;
	}

	public void setList(List<KaguPhones> list) {
		
		this.list = list;

		// A null or empty list leaves mAlphaIndexer as it was and only refreshes the view.
		if (this.list != null && this.list.size() != 0) {
			this.mAlphaIndexer = new HashMap<String, Integer>();
			this.mSections = new String[this.list.size()];
			
			if (this.list != null) {
				for (int i = 0; i < this.list.size(); i++) {

					String alpha = getAlpha(this.list.get(i)
							.getSort_key());
					if (i == 0) {
						this.mAlphaIndexer.put(alpha, Integer.valueOf(i));
					} else {
						String lastAlpha = getAlpha(this.list
								.get(i - 1).getSort_key());
						if (!alpha.equals(lastAlpha))
							this.mAlphaIndexer.put(alpha, Integer.valueOf(i));
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			view = this.inflater.inflate(R.layout.contact_item, null);

			holder.tvAlpha = ((TextView) view.findViewById(R.id.tv_letters));
			holder.ivPhone = ((ImageView) view.findViewById(R.id.iv_image));
			holder.tvName = ((TextView) view.findViewById(R.id.tv_name));
			holder.tvPhoneNumber = ((TextView) view.findViewById(R.id.tv_number));
			holder.rltAlpha = view.findViewById(R.id.linearLayout8);
			holder.tvArea = (TextView) view.findViewById(R.id.tv_area);
			holder.line = view.findViewById(R.id.v_line);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		KaguPhones kaGuPhones = (KaguPhones) getItem(position);
		// Header and divider state are reset on every bind because a recycled view may still show
		// the last row's header.
		holder.rltAlpha.setVisibility(View.GONE);
		holder.line.setVisibility(View.VISIBLE);
		String currentAlpha = getAlpha(kaGuPhones.getSort_key());
		boolean mbNeedShowAlpha = false;

		if (position > 0) {
			String lastAlpha = getAlpha(((KaguPhones) getItem(position - 1))
					.getSort_key());
			mbNeedShowAlpha = !lastAlpha.equals(currentAlpha);
		}

		// The first row always gets a header; later rows get one only when their letter differs
		// from the row above, and the divider line is hidden there.
		if ((mbNeedShowAlpha) || (position == 0)) {
			holder.rltAlpha.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			((TextView) holder.rltAlpha.findViewById(R.id.tv_letters))
					.setText(currentAlpha);
		}
		holder.tvName.setText(kaGuPhones.getDisplayName());
		holder.tvPhoneNumber.setText(kaGuPhones.getPhoneNum());
		// The number is bound but hidden, so rows show only the name, area and avatar.
		holder.tvPhoneNumber.setVisibility(View.GONE);
		holder.tvArea.setText(kaGuPhones.getArea());

		// nextInt(5) returns 0 to 4, and both 3 and 4 map to contact_4, so it is picked 2 times in
		// 5; the pick is redone on each bind, so a contact's image can change on scroll.
		int num = new Random().nextInt(5);

		switch (num) {

		case 0:
			holder.ivPhone
					.setImageResource(R.drawable.contact_1);
			break;
		case 1:
			holder.ivPhone
					.setImageResource(R.drawable.contact_2);
			break;
		case 2:
			holder.ivPhone
					.setImageResource(R.drawable.contact_3);
			break;
		case 3:
			holder.ivPhone
					.setImageResource(R.drawable.contact_4);
			break;

		default:
			holder.ivPhone
					.setImageResource(R.drawable.contact_4);
			break;
		}

		return view;
	}

	/**
	 * A null or blank key, or one starting with a non-ASCII-letter, maps to the star string: "
	 * zhang" gives "Z", while "3" gives the star.
	 */
	private String getAlpha(String str) {
		if (str == null)
			return res.getString(R.string.star);
		if (str.trim().length() == 0)
			return res.getString(R.string.star);
		String _str = str.trim().substring(0, 1);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(_str).matches()) {
			return _str.toUpperCase();
		}
		return res.getString(R.string.star);
	}

	private class Holder {
		TextView tvAlpha;
		TextView tvName;
		TextView tvArea;
		TextView tvPhoneNumber;
		ImageView ivPhone;
		View rltAlpha;
		View line;
	}

}
