/*
 * Lists article records, each with a rounded picture, a title and a time, and opens a record's
 * content in BrowserActivity218 when its row is tapped. onBindViewHolder stores the row position
 * as the tag of container. onClick reads that tag back to find the record in list. Only the
 * container view registers the adapter as its listener.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.activity.BrowserActivity218;
import com.ixronor.ui.GlideRoundTransform;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerShangxueyuanAdapter0122 extends RecyclerView.Adapter<VerShangxueyuanAdapter0122.VH> implements View.OnClickListener {

    private final GlideRoundTransform tf;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Only the container branch does anything. The shop_call and shop_guide cases break without
     * acting.
     */
    @Override
    public void onClick(View v) {
        Integer postion = (Integer) v.getTag();
        //用来区分处理哪一个控件？
        switch (v.getId()) {
            case R.id.container:
                try {
                    JSONObject record = list.getJSONObject(postion);
                    Intent intent = new Intent(mContext, BrowserActivity218.class);
                    // The record's content field is passed to the browser screen as the url extra.
                    intent.putExtra("url", record.getString("content"));
                    mContext.startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case R.id.shop_call:
                break;
            case R.id.shop_guide:
                break;
        }
    }

    private JSONArray list;
    private Resources res;


    /**
     * Replaces the data set and redraws all rows, so the container tags are rewritten.
     */
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * s must be non-null, because getItemCount calls length() on it directly.
     */
    public VerShangxueyuanAdapter0122(Context c, JSONArray s) {
        this.mContext = c;
        list = s;
        inflater = LayoutInflater.from(c);
        res = c.getResources();
        this.tf = new GlideRoundTransform(c, 5);
    }

    @Override
    public int getItemCount() {
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shangxueyuan, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            JSONObject record = list.getJSONObject(position);
            //display data
            Glide.with(mContext)
                    .load(record.getString("pic"))
                    .transform(tf)
                    .into(holder.detail_pic);
            holder.title.setText(record.getString("title"));
            holder.time.setText(record.getString("add_time"));
            // onClick reads this tag to locate the tapped record.
            holder.container.setTag(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Caches the row's four views and registers the adapter for taps on container.
     */
    class VH extends RecyclerView.ViewHolder {

        ImageView detail_pic;
        TextView title;
        TextView time;
        View container;

        public VH(View itemView) {
            super(itemView);

            detail_pic = (ImageView) itemView.findViewById(R.id.detail_pic);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(VerShangxueyuanAdapter0122.this);
        }
    }

    /**
     * Returns the position as the id; it matters only with stable ids enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
