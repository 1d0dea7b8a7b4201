/*
 * Shows help articles from a JSON array, each row holding a corner-shaped image, a title and a
 * time. Rows are recycled through a holder kept in the view's tag, and each object must carry
 * "pic", "title" and "add_time" string fields. Binding runs inside one catch-all block, so a bad
 * entry is logged instead of stopping the list.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenberia.R;
import com.ixronor.ui.CornerTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpCenterAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray list;
    private LayoutInflater inflater;
    private Resources res;


    public HelpCenterAdapter(Context context, JSONArray list) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        this.res = mContext.getResources();

    }

    @Override
    public int getCount() {
        // Reads the array passed to the constructor directly on every call.
        return list.length();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_news_help, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.help_pic = (ImageView) convertView
                    .findViewById(R.id.help_pic);
            viewHolder.help_title = (TextView) convertView
                    .findViewById(R.id.help_title);
            viewHolder.help_time = (TextView) convertView
                    .findViewById(R.id.help_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            JSONObject jsonObject = list.getJSONObject(position);
            // A fresh transform is built for every bind, with a radius of 10 dp converted to
            // pixels for the current screen density.
            CornerTransform transform = new CornerTransform(mContext, CornerTransform.dip2px(mContext, 10));
            transform.setExceptCorner(false, false, true, true);
            // Memory and disk caching are both turned off, so every bind fetches and decodes the
            // image again.
            Glide.with(mContext).load(jsonObject.getString("pic")).asBitmap().skipMemoryCache(true).
                    diskCacheStrategy(DiskCacheStrategy.NONE).transform(transform).into(viewHolder.help_pic);
            viewHolder.help_title.setText(jsonObject.getString("title"));
            viewHolder.help_time.setText(jsonObject.getString("add_time"));
        }catch (Exception e){
            Log.e("填充错误","错误的信息="+e.getMessage());
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Child views looked up once per inflated row.
     */
    class ViewHolder {
        ImageView help_pic;
        TextView help_title;
        TextView help_time;
    }
}
