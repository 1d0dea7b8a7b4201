/*
 * Lists cards from an ArrayList of CardData using the item_card_218 layout. Rows show the card
 * number, name, validity and flowrate. Status 1 colors the row black and orange; any other status
 * colors it gray. The status icon comes from two fixed drawables, chosen by comparing status_desc
 * with entries 1 and 2 of the card_status string array. Otherwise the icon is cleared.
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

public class CardListAdapter218 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<CardData> mList;
    private Context activity;
    /**
     * Must hold at least three entries, since getView reads index 2 on every bind.
     */
    private String[] card_status;
    private Resources res;

    public class ViewHolder {
        public TextView card_name;
        public TextView card_num;
        public ImageView card_status;
        public TextView card_valid;
        public TextView card_type;
    }

    public CardListAdapter218(ArrayList<CardData> mList, Context activity) {
        this.activity = activity;
        this.mList = mList;
        card_status = activity.getResources()
                .getStringArray(R.array.card_status);
        inflater = LayoutInflater.from(activity);
        res = activity.getResources();
    }

    /**
     * Swaps the whole list and makes the view rebind; null gives an empty list.
     */
    public void setmList(ArrayList<CardData> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Each call logs the count under the tag "test".
     */
    public int getCount() {
        if (mList == null) {
            Log.e("test", "getCount 0");
            return 0;
        } else {
            Log.e("test", "getCount =" + mList.size());

            return mList.size();
        }
    }

    public Object getItem(int position) {
        if (mList == null) {
            return null;
        } else {
            // Throws if position is outside the list.
            return mList.get(position);
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("test", "getView");
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // inflater.from is the static LayoutInflater.from, so this is the same as calling it
            // on the activity. The null parent drops the root's layout parameters.
            convertView = inflater.from(activity).inflate(
                    R.layout.item_card_218, null);
            holder.card_name = (TextView) convertView
                    .findViewById(R.id.card_name);
            holder.card_valid = (TextView) convertView
                    .findViewById(R.id.card_valid);
            holder.card_type = (TextView) convertView
                    .findViewById(R.id.card_type);
            holder.card_num = (TextView) convertView
                    .findViewById(R.id.card_num);
            holder.card_status = (ImageView) convertView
                    .findViewById(R.id.card_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only entries 1 and 2 of card_status set an icon. Any other status, including entry 0,
        // clears the recycled row's background.
        CardData cardData = mList.get(position);
        // Status 1 is the only value that gets the black and orange scheme; every other value
        // falls to gray.
        if (cardData.getStatus() == 1) {
            holder.card_name.setTextColor(res.getColor(R.color.black));
            holder.card_valid.setTextColor(res.getColor(R.color.black));
            holder.card_type.setTextColor(res.getColor(R.color.orange));
            holder.card_num.setTextColor(res.getColor(R.color.orange));
        } else {
            holder.card_name.setTextColor(res.getColor(R.color.gray));
            holder.card_valid.setTextColor(res.getColor(R.color.gray));
            holder.card_type.setTextColor(res.getColor(R.color.gray));
            holder.card_num.setTextColor(res.getColor(R.color.gray));
        }
        // Each label is a string resource with the card's value appended directly, with no
        // separator added here.
        holder.card_num.setText(res.getString(R.string.card_num)
                + cardData.getCard_no());
        holder.card_name.setText(cardData.getName_desc());
        holder.card_valid.setText(res.getString(R.string.valid_until)
                + cardData.getValid_time());
        holder.card_type.setText(cardData.getFlowrate());
        holder.card_status.setBackgroundResource(0);
        // 已使用
        if (cardData.getStatus_desc().equals(card_status[1])) {
            // The two checks are not exclusive; if entries 1 and 2 were equal, the second one
            // would win. getIdentifier looks the drawable up by name at runtime.
            holder.card_status.setBackgroundResource(res.getIdentifier(
                    "ic_alreadyused", "drawable", activity.getPackageName()));
        }
        // 已失效
        if (cardData.getStatus_desc().equals(card_status[2])) {
            // For example, status_desc equal to card_status[2] shows ic_invalid.
            holder.card_status.setBackgroundResource(res.getIdentifier(
                    "ic_invalid", "drawable", activity.getPackageName()));
        }
        return convertView;
    }
}
