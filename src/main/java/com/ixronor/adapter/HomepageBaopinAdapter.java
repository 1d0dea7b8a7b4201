/*
 * Drives a RecyclerView from a JSONArray of share records, each holding a nested "good" object
 * with the product data. onBindViewHolder reads the record at a position and fills the picture,
 * logo, content, platform title, time and share count; onCreateViewHolder inflates the row and VH
 * looks up its views. The adapter is the click listener for every product picture: binding stores
 * the position in the picture's tag, and onClick reads it back to open the detail screen with
 * fields from that record's "good" object.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomepageBaopinAdapter extends RecyclerView.Adapter<HomepageBaopinAdapter.VH> implements View.OnClickListener {

    private LayoutInflater inflater;
    private JSONArray list;
    private Context mContext;
    private Resources res;

    public HomepageBaopinAdapter(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // A missing or mistyped key throws a JSON exception that is logged here; fields after the
        // failing key keep whatever the reused row last showed.
        try {
            JSONObject jsonObject = list.getJSONObject(position);

            JSONObject good = jsonObject.getJSONObject("good");
            String product_pic = good.getString("itempic");

            // Both images load a 10% size thumbnail first, cache the final transformed result on
            // disk, and show commdity_default while loading or on error.
            Glide.with(mContext).load(product_pic).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(holder.product_pic);
            // The tag keyed by R.id.product_pic carries the adapter position to onClick; it is
            // rewritten on every bind, so a reused picture view points at its current record.
            holder.product_pic.setTag(R.id.product_pic, position);
            Glide.with(mContext).load(jsonObject.getString("logo")).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(holder.product_logo);
            holder.product_content.setText(jsonObject.getString("content"));
            // itemtype 1 to 5 picks the platform title; any other value clears it.
            switch (good.getInt("itemtype")) {
                case 1:
                    holder.product_title.setText(R.string.tm );
                    break;
                case 2:
                    holder.product_title.setText(R.string.tb );
                    break;
                case 3:
                    holder.product_title.setText(R.string.jd );
                    break;
                case 4:
                    holder.product_title.setText(R.string.pdd );
                    break;
                case 5:
                    holder.product_title.setText(R.string.wph );
                    break;
                default:
                    holder.product_title.setText("");
                    break;
            }
            holder.product_time.setText(jsonObject.getString("add_time"));
            // share_count is read as an int and turned into a string, because setText with an int
            // would be taken as a string resource id.
            holder.product_sold.setText(String.valueOf(jsonObject.getInt("share_count")));
        } catch (Exception e) {
            Log.e("填充错误", "错误的信息=" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // The array must be non-null; its length is the item count.
        return list.length();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_product_218, parent, false);
        return new VH(v);
    }

    class VH extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView product_logo, product_pic;
        TextView product_title, product_time, product_sold, product_content;

        public VH(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.container);
            product_logo = (ImageView) itemView.findViewById(R.id.product_logo);
            product_pic = (ImageView) itemView.findViewById(R.id.product_pic);

            // One listener, the adapter itself, serves every row, and it depends on the position
            // tag that onBindViewHolder sets.
            product_pic.setOnClickListener(HomepageBaopinAdapter.this);
            product_title = (TextView) itemView.findViewById(R.id.product_title);
            product_time = (TextView) itemView.findViewById(R.id.product_time);
            product_sold = (TextView) itemView.findViewById(R.id.product_sold);
            product_content = (TextView) itemView.findViewById(R.id.product_content);
        }

    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to int, so a bind must have set it before the picture can be clicked.
        int position = (int) v.getTag(R.id.product_pic);
        try {
            JSONObject object = list.getJSONObject(position);
            JSONObject good = object.getJSONObject("good");
            // Some extras are renamed for the detail screen: itemtype goes out as item_type,
            // itemfee_coupon as itemfee2 and itemfee_final as itemfee3, while itemid, itemfee,
            // itempic and title keep their names; a JSON error is logged and the screen is not
            // opened.
            Intent intent = new Intent(mContext, V5SpecialCommdityDetailActivity218.class);
            intent.putExtra("itemid", good.getString("itemid"));
            intent.putExtra("item_type", good.getInt("itemtype"));
            intent.putExtra("itemfee", good.getString("itemfee"));
            intent.putExtra("itemfee2", good.getString("itemfee_coupon"));
            intent.putExtra("itemfee3", good.getString("itemfee_final"));
            intent.putExtra("itempic", good.getString("itempic"));
            intent.putExtra("title", good.getString("title"));

            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("点击错误", "错误的信息=" + e.getMessage());
            e.printStackTrace();
        }
    }
}
