/*
 * Shows a list of CourseHistoryBean.Data.CourseHistory orders, each row giving title,
 * introduction, price, a struck-through old price, and an order number and time formatted through
 * string resources. setCourse_data swaps the list and refreshes the view. The list must be
 * non-null, because getCount reads its size without a check. Row views are recycled through a
 * Holder kept in each view's tag.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotec.bean.CourseHistoryBean;
import com.fenberia.R;

import java.util.ArrayList;

public class CourseHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CourseHistoryBean.Data.CourseHistory> course_data;
    private LayoutInflater inflater;
    private Resources res;

    public CourseHistoryAdapter(Context context, ArrayList<CourseHistoryBean.Data.CourseHistory> list) {
        this.mContext = context;
        this.course_data = list;
        this.inflater = LayoutInflater.from(mContext);
        this.res = context.getResources();
    }

    public ArrayList<CourseHistoryBean.Data.CourseHistory> getCourse_data() {
        return course_data;
    }

    public void setCourse_data(ArrayList<CourseHistoryBean.Data.CourseHistory> course_data) {
        this.course_data = course_data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if course_data is null, so callers must always pass a list.
        return this.course_data.size();
    }

    @Override
    public Object getItem(int position) {
        return course_data.get(position);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        // Only a newly inflated row needs its views found and the strike-through set; recycled
        // rows keep both.
        if (convertView == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.item_course_history, parent, false);
            holder.course_title = (TextView) view.findViewById(R.id.course_title);
            holder.course_introduce = (TextView) view.findViewById(R.id.course_introduce);
            holder.course_order_time = (TextView) view.findViewById(R.id.course_order_time);
            holder.course_sn = (TextView) view.findViewById(R.id.course_sn);
            holder.course_price = (TextView) view.findViewById(R.id.course_price);
            holder.course_old_price = (TextView) view.findViewById(R.id.course_old_price);
            // Setting the flag on the TextView's paint makes every price later bound to this view
            // draw struck through.
            holder.course_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        CourseHistoryBean.Data.CourseHistory detail = course_data.get(position);

        holder.course_title.setText(detail.getTitle());
        holder.course_introduce.setText(detail.getIntroduce());
        // The order_sn resource is a format template; the order number is substituted into it, so
        // a template like "No. %s" with "A100" gives "No. A100".
        holder.course_sn.setText(String.format(res.getString(R.string.order_sn),detail.getOrder_sn()));

        // Current and old prices are shown as returned by the bean, with no formatting added here.
        holder.course_price.setText(detail.getPrice());
        holder.course_old_price.setText(detail.getOld_price());
        // The add time is substituted into the order_time template in the same way as the order
        // number.
        holder.course_order_time.setText(String.format(res.getString(R.string.order_time),detail.getAdd_time()));
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the six text views of an inflated row so binding skips findViewById.
     */
    private class Holder {
        public TextView course_title;
        public TextView course_introduce;
        public TextView course_sn;
        public TextView course_order_time;
        public TextView course_price;
        public TextView course_old_price;
    }
}
