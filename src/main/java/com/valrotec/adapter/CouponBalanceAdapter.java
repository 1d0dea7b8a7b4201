/*
 * Renders a JSONArray of history entries, each a JSONObject whose desc, name, money and time
 * strings fill the four text views of a row. setList and updataData both replace the array and
 * refresh the view. The description text is reworded based on Common.iAgentId before it is shown.
 * JSON failures are printed and swallowed, so a bad entry never stops the list from drawing.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotec.Common;
import com.fenberia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponBalanceAdapter extends BaseAdapter {

    private Context mContext;
    private boolean is_show_price = false;
    private JSONArray list;
    private LayoutInflater inflater;
    private Resources res;
    private RelativeLayout.LayoutParams p;

    public CouponBalanceAdapter(Context context, JSONArray list) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        this.res = context.getResources();
    }

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Does the same as setList.
     */
    public void updataData(JSONArray list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array makes the list empty.
        return list == null ? 0 : list.length();
    }

    @Override
    public Object getItem(int position) {

        // A JSONException for the index is printed and null is returned instead.
        try {
            return this.list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        // Recycled rows reuse the Holder saved in the view's tag.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_income_history, parent, false);
            holder.history_1 = (TextView)view.findViewById(R.id.history_1);
            holder.history_2 = (TextView)view.findViewById(R.id.history_2);
            holder.history_3 = (TextView)view.findViewById(R.id.history_3);
            holder.history_4 = (TextView)view.findViewById(R.id.history_4);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        try {
            JSONObject object = list.getJSONObject(position);
            String desc;
            // With agent id "9781" both coupon terms in desc are replaced by one label; any other
            // id replaces only the first term, with a different label.
            if(Common.iAgentId.equals("9781")){
                desc = object.getString("desc").replace("优惠券","优币").replace("现金券","优币");
            }else{
                desc = object.getString("desc").replace("优惠券","积分");
            }
            // Fields are set in order desc, money, time, name; if a key is missing, the earlier
            // fields are updated and the later ones keep whatever a recycled row held, e.g. a
            // missing "time" leaves time and name unchanged.
            holder.history_1.setText(desc);
            holder.history_3.setText(object.getString("money"));
            holder.history_4.setText(object.getString("time"));
            holder.history_2.setText(object.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {
        TextView history_1;
        TextView history_2;
        TextView history_3;
        TextView history_4;
    }
}
