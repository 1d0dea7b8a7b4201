/*
 * Lists withdrawal records from a JSONArray, each row showing a title, the submission time, the
 * cash amount and a status label. getView inflates a row only when no recycled view is given and
 * keeps the four TextViews in a Holder stored as the view's tag. It then reads the record and
 * fills the views. setList and updataData both replace the array and notify the attached view, and
 * getList returns the array currently held.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawhistoryAdapter extends BaseAdapter {


    private Context mContext;
    private JSONArray list;
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams p;
    private Resources res;
    private boolean is_show_price = false;


    public WithdrawhistoryAdapter(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();

    }

    public JSONArray getList(){
        return list;
    }

    public void setList(JSONArray mList) {
        this.list = mList;
        this.notifyDataSetChanged();
    }

    public void updataData(JSONArray mList){
        this.list = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the adapter can be created before data arrives.
        if (list == null)
            return 0;
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the index is outside the array, since get throws JSONException there.
        try {
            return list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new Holder();
            //xml文件
            view = LayoutInflater.from(mContext).inflate(R.layout.item_withdraw_history, parent, false);
            holder.history_1 = (TextView) view.findViewById(R.id.history_1);
            holder.history_2 = (TextView) view.findViewById(R.id.history_2);
            holder.history_3 = (TextView) view.findViewById(R.id.history_3);
            holder.history_4 = (TextView) view.findViewById(R.id.history_4);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        try {
            //绑定数据
            JSONObject bean = list.getJSONObject(position);

            // verify 0 and 2 map directly to a label. For verify 1 the label depends on status,
            // and only 10 and -10 have one; any other status clears history_4. Any other verify
            // value leaves history_4 showing its previous text.
            int h = bean.getInt("verify");
            switch(h){
                case 0:
                    holder.history_4.setText(R.string.verify0);
                    break;
                case 1:
                    int k = bean.getInt("status");
                    switch(k){
                        case 10:
                            holder.history_4.setText(R.string.verify1_1);
                            break;
                        case -10:
                            holder.history_4.setText(R.string.verify1_2);
                            break;
                        default:
                            holder.history_4.setText("");
                            break;
                    }
                    break;
                case 2:
                    holder.history_4.setText(R.string.verify2);
                    break;
            }

            // Title, time and cash are read with strict getters, so a missing key throws here and
            // skips every field set after it.
            holder.history_1.setText(bean.getString("title"));

            // add_time is in seconds and Date needs milliseconds, so 1500 becomes 1500000.
            long add_time = bean.getLong("add_time") * 1000L;
            Date date= new Date(add_time);
            // A new formatter is built on each call and uses the device's default time zone and
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            holder.history_2.setText(sdf.format(date));
            // The cash string is put into the money format resource without parsing.
            holder.history_3.setText(String.format(res.getString(R.string.money), bean.getString("cash")));

        } catch (JSONException e) {
            // Because verify is read first, a record without it leaves all four views showing the
            // recycled row's old text; a later failure leaves only the remaining fields stale.
            e.printStackTrace();
        }
        return view;
    }

    private class Holder {
        TextView history_1;
        TextView history_2;
        TextView history_3;
        TextView history_4;
    }
}
