/*
 * Lists cards from an ArrayList of CardData. Each row shows the card number, name, validity and
 * flowrate text. Status 1 colors the row black and orange; any other status colors it gray. The
 * status icon is picked by matching the card's status_desc against the card_status string array: a
 * match at index i loads the drawable named "icon_status" + (i + 1).
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.ixronor.bean.CardDataBean.CardData;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<CardData> mList;
	private Context activity;
	/**
	 * Loaded once in the constructor; the position of each entry decides which icon it maps to.
	 */
	private String[] card_status;
	private Resources res;

	public class ViewHolder
	{
		public TextView card_name;
		public TextView card_num;
		public ImageView card_status;
		public TextView card_valid;
		public TextView card_type;
	}

	public CardListAdapter(ArrayList<CardData> mList, Context activity)
	{
		this.activity = activity;
		this.mList = mList;
		card_status = activity.getResources().getStringArray(R.array.card_status);
		inflater = LayoutInflater.from(activity);
		res = activity.getResources();
	}

	public void setmList(ArrayList<CardData> mList)
	{
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * A null list reports zero rows; every call also logs the count under the tag "test".
	 */
	public int getCount()
	{
		if (mList == null)
		{
			Log.e("test", "getCount 0");
			return 0;
		}
		else
		{
			Log.e("test", "getCount =" + mList.size());

			return mList.size();
		}
	}

	public Object getItem(int position)
	{
		if (mList == null)
		{
			return null;
		}
		else
		{
			// Throws if position is outside the list.
			return mList.get(position);
		}
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.e("test", "getView");
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout parameters of the item's root view.
			convertView = inflater.from(activity).inflate(R.layout.item_card, null);
			holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
			holder.card_valid = (TextView) convertView.findViewById(R.id.card_valid);
			holder.card_type = (TextView) convertView.findViewById(R.id.card_type);
			holder.card_num = (TextView) convertView.findViewById(R.id.card_num);
			holder.card_status = (ImageView) convertView.findViewById(R.id.card_status);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// getView is only called for rows below getCount, so the list is not null here.
		CardData cardData = mList.get(position);
		if (cardData.getStatus() == 1)
		{
			holder.card_name.setTextColor(res.getColor(R.color.black));
			holder.card_valid.setTextColor(res.getColor(R.color.black));
			holder.card_type.setTextColor(res.getColor(R.color.orange));
			holder.card_num.setTextColor(res.getColor(R.color.orange));
		}
		else
		{
			holder.card_name.setTextColor(res.getColor(R.color.gray));
			holder.card_valid.setTextColor(res.getColor(R.color.gray));
			holder.card_type.setTextColor(res.getColor(R.color.gray));
			holder.card_num.setTextColor(res.getColor(R.color.gray));
		}
		holder.card_num.setText(res.getString(R.string.card_num) + cardData.getCard_no());
		holder.card_name.setText(cardData.getName_desc());
		holder.card_valid.setText(res.getString(R.string.valid_until) + cardData.getValid_time());
		holder.card_type.setText(cardData.getFlowrate());
		int numStatus = card_status.length;
		// For example, if status_desc equals card_status[2], the icon becomes icon_status3.
		// getIdentifier resolves the name at runtime and returns 0 when no such drawable exists.
		for (int i = 0; i < numStatus; i++)
		{
			if (cardData.getStatus_desc().equals(card_status[i]))
			{
				holder.card_status.setBackgroundResource(res.getIdentifier("icon_status" + (i + 1), "drawable",
						activity.getPackageName()));
			}
		}
		return convertView;
	}
}
