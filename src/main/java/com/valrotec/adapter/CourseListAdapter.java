/*
 * Binds a list of course entries to list-view rows, inflating one item layout per row and
 * recycling it through a holder stored in the row's tag. The list comes in through the constructor
 * or setCourse_data, which swaps the reference and asks the list to redraw. Each bind fills the
 * title, intro, lesson time, current price, struck-through old price, a partly red stock line and
 * a Glide-loaded cover image. One red span, built from resources in the constructor, is shared by
 * every row.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrotec.bean.CourseBean;
import com.fenberia.R;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CourseBean.Data.Course> course_data;
    private LayoutInflater inflater;
    private Resources res;
    /**
     * A single span instance is attached to each row's fresh SpannableString, so all rows share
     * it.
     */
    private ForegroundColorSpan colorspan;

    public ArrayList<CourseBean.Data.Course> getCourse_data() {
        return course_data;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then triggers a redraw so the new entries
     * show.
     */
    public void setCourse_data(ArrayList<CourseBean.Data.Course> course_data) {
        this.course_data = course_data;
        notifyDataSetChanged();
    }

    public CourseListAdapter(Context context, ArrayList<CourseBean.Data.Course> data){

        this.mContext = context;
        this.course_data = data;
        this.inflater = LayoutInflater.from(mContext);
        this.res = mContext.getResources();
        colorspan = new ForegroundColorSpan(res.getColor(R.color.red));
    }

    @Override
    public int getCount() {

        return course_data.size();
    }

    @Override
    public Object getItem(int position) {

        return course_data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is just the position, so ids do not stay with an entry when the data changes.
        return position;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View mView;
        Holder mHolder;

        if(convertView == null){
            mHolder = new Holder();
            mView = inflater.inflate(R.layout.item_course, parent,false);
            mHolder.course_title = (TextView)mView.findViewById(R.id.course_title);
            mHolder.course_img = (ImageView)mView.findViewById(R.id.course_img);
            mHolder.course_introduce = (TextView)mView.findViewById(R.id.course_introduce);
            mHolder.course_lesson_time = (TextView)mView.findViewById(R.id.course_lesson_time);
            mHolder.course_price = (TextView)mView.findViewById(R.id.course_price);
            mHolder.course_old_price = (TextView)mView.findViewById(R.id.course_old_price);
            // Set only when a row is first inflated; recycled rows keep the strike-through because
            // the same TextView comes back.
            mHolder.course_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.course_remaining = (TextView)mView.findViewById(R.id.course_remaining);
            mView.setTag(mHolder);

        }else{
            mView = convertView;
            mHolder = (Holder)mView.getTag();
        }

        CourseBean.Data.Course courseEntity = course_data.get(position);
        mHolder.course_title.setText(courseEntity.getTitle());
        mHolder.course_introduce.setText(courseEntity.getIntroduce());
        mHolder.course_lesson_time.setText(courseEntity.getLesson_time());
        // Both prices go through the same money format string, so each value must match its
        // placeholder type or String.format throws.
        mHolder.course_price.setText(String.format(res.getString(R.string.money), courseEntity.getPrice()));
        mHolder.course_old_price.setText(String.format(res.getString(R.string.money), courseEntity.getOld_price()));
        SpannableString sp = new SpannableString(String.format(res.getString(R.string.remaining),courseEntity.getStore()));
        // Colors the text from index 5 to its end, which needs at least five characters or setSpan
        // throws; for an eight-character result, characters 5 to 7 turn red.
        sp.setSpan(colorspan, 5, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHolder.course_remaining.setText(sp);
        // Uses the application context, so the load is not tied to the hosting screen; the same
        // default drawable shows while loading and on failure.
        Glide.with(mContext.getApplicationContext()).load(courseEntity.getImg()).
                placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mHolder.course_img);
        return mView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding skips the findViewById
     * lookups.
     */
    private class Holder{
        private TextView course_title,course_introduce,course_lesson_time,course_price,course_old_price,course_remaining;
        private ImageView course_img;
    }

}
