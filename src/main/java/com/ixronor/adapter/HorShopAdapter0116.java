/*
 * Drives a RecyclerView that cycles endlessly through a JSON array of shops. getItemCount reports
 * Integer.MAX_VALUE whenever the array is non-empty, and onBindViewHolder maps each position back
 * into the array with a modulo. Each bound row stores that array index as the tag of its clickable
 * container. onClick reads the tag back and opens the shop detail screen with the shop's "id".
 * setList swaps the array and redraws the list.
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
import com.ixronor.activity.ShangquanShopDetailActivity0117;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorShopAdapter0116 extends RecyclerView.Adapter<HorShopAdapter0116.VH> implements View.OnClickListener {
    private Resources res;
    private Context mContext;
    private LayoutInflater inflater;
    private JSONArray list;


    @Override
    public void onClick(View v) {
        try {
            // The tag is the array index set in onBindViewHolder, not the raw adapter position, so
            // it always points inside the array. If the cast or the JSON lookup fails, the
            // exception is swallowed and the click does nothing.
            Integer tag = (Integer) v.getTag();
            JSONObject object = list.getJSONObject(tag);
            Intent intent = new Intent(mContext, ShangquanShopDetailActivity0117.class);
            intent.putExtra("id", object.getString("id"));
            mContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the whole array and redraws; a null or empty array makes the list show no items.
     */
    public void setList(JSONArray list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * The adapter keeps a reference to the caller's array rather than a copy.
     */
    public HorShopAdapter0116(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        res = mContext.getResources();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hor_shop, parent, false);//创建View
        VH vh = new VH(v);//绑定微件到VH上
        return vh;
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            // Folds the very large adapter position back onto the real array. With 3 shops,
            // position 7 gives 7 % 3 = 1, the second shop. getItemCount returns 0 for an empty
            // array, so this line never runs with a zero divisor.
            int index = position % list.length();
            JSONObject object = list.getJSONObject(index);
            Glide.with(mContext).load(object.getString("stores_pics")).into(holder.shop_pic);
            holder.shop_name.setText(object.getString("shop_name"));
            holder.shop_distance.setText(object.getString("distance"));
            // The index is stored here so onClick can find the same JSON object again.
            holder.shop_con.setTag(index);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }


    }


    @Override
    public int getItemCount() {
        // A null or empty array yields no items, which also keeps the modulo in onBindViewHolder
        // from dividing by zero.
        if (list == null || list.length() == 0) {
            return 0;
        }
        // An effectively unbounded count makes the list look endless; the real size only appears
        // in the modulo.
        return Integer.MAX_VALUE;//这里返回int的最大值
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class VH extends RecyclerView.ViewHolder {

        View shop_con;
        ImageView shop_pic;
        TextView shop_name, shop_distance;


        public VH(View iconView) {
            super(iconView);
            shop_con = iconView.findViewById(R.id.shop_con);
            // One shared listener, the adapter itself, serves every row, and each row is
            // identified by the tag on its container.
            shop_con.setOnClickListener(HorShopAdapter0116.this);
            shop_pic = (ImageView) iconView.findViewById(R.id.shop_pic);
            shop_name = (TextView) iconView.findViewById(R.id.shop_name);
            shop_distance = (TextView) iconView.findViewById(R.id.shop_distance);
        }

    }
}
