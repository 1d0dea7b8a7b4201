/*
 * Shows each object of a JSON array as one team row with four texts: mobile, rank_name, team_num
 * and add_time formatted as a date. setList swaps the array and rebinds; getView reads the object
 * at its position on every bind, reusing rows through a tagged holder.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getCount reads its length directly, so the array is expected to be non-null; setList
     * replaces it whole.
     */
    private JSONArray list;
    private LayoutInflater inflater;
    /**
     * One formatter shared by all rows, pattern yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    private final SimpleDateFormat sf;
    private Resources res;

    public TeamDetailAdapter(Context context, JSONArray list) {
        mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        res = mContext.getResources();
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_detail, parent, false);
            holder.teamdetail1 = (TextView) convertView.findViewById(R.id.teamdetail1);
            holder.teamdetail2 = (TextView) convertView.findViewById(R.id.teamdetail2);
            holder.teamdetail3 = (TextView) convertView.findViewById(R.id.teamdetail3);
            holder.teamdetail4 = (TextView) convertView.findViewById(R.id.teamdetail4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing key or wrong type stops binding at that field. Later fields are left empty.
        holder.teamdetail1.setText("");
        // All four texts are cleared first, so a recycled row never shows values from its previous
        // position.
        holder.teamdetail2.setText("");
        holder.teamdetail3.setText("");
        holder.teamdetail4.setText("");
        // Fields bind in order mobile, rank_name, team_num, add_time; add_time is in seconds, so
        // 86400 becomes 86400000 ms, one day after the epoch. team_num is read as an int and shown
        // as decimal text.
        try {
            JSONObject object = list.getJSONObject(position);
            holder.teamdetail1.setText(object.getString("mobile"));
            holder.teamdetail2.setText(object.getString("rank_name"));
            holder.teamdetail3.setText(String.valueOf(object.getInt("team_num")));
            holder.teamdetail4.setText(sf.format(new Date(object.getLong("add_time")*1000)));
        } catch (Exception e) {
            // Errors are only printed to standard output; the row stays partly or wholly blank.
            System.out.println("错误" + e.getMessage());
        }
        return convertView;
    }

    class ViewHolder {
        //团队
        TextView teamdetail1, teamdetail2, teamdetail3, teamdetail4;
    }
}
