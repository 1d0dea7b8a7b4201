/*
 * RecyclerView adapter over a list of maps that hold pic, name and category_id. Each cell shows an
 * icon and a name, and a tap opens V6ShopSearchCategoryActivity0120 with that entry's category id
 * and name as extras. The adapter is the click listener for every cell: onBindViewHolder stores
 * the position in the clickable container's tag, and onClick reads it back to find the map.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.activity.V6ShopSearchCategoryActivity0120;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopTagAdapter extends RecyclerView.Adapter<ShopTagAdapter.VH> implements View.OnClickListener{

	ArrayList<HashMap<String,Object>> mData;
	Context mContext;
	
	@Override
	public void onClick(View v){
		try{
			// A missing tag, a failed cast, an out-of-range index or a non-String value is
			// swallowed by the empty catch, and the tap then does nothing.
			Integer index=(Integer) v.getTag();
			HashMap<String,Object> item=mData.get(index);
			Intent it = new Intent(mContext,V6ShopSearchCategoryActivity0120.class);
			it.putExtra("category_id",(String) item.get("category_id"));
			it.putExtra("title",(String) item.get("name"));
	    	mContext.startActivity(it); 
			
		}catch(Exception ex){
		}
	}
	

	class VH extends RecyclerView.ViewHolder {

		private View module_con;
		private ImageView icon;
		private TextView name;

		public VH(View itemView) {
			super(itemView);
			module_con=itemView.findViewById(R.id.module_con);
			// The listener is set once per holder. Which entry a tap opens depends only on the tag
			// refreshed in each bind.
			module_con.setOnClickListener(ShopTagAdapter.this);
			icon = (ImageView) itemView.findViewById(R.id.hor_list_item_icon_iv);
			name = (TextView) itemView.findViewById(R.id.hor_list_item_name_tv);
		}
	}

	public ShopTagAdapter(Context context,ArrayList<HashMap<String, Object>> data) {
		mData = data;
		mContext=context;
	}

	@Override
	public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_homepage_module, viewGroup, false);
		return new VH(view);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		HashMap<String, Object> item = mData.get(position);
		// Glide is given whatever object the "pic" key holds.
		Glide.with(mContext.getApplicationContext()).load(item.get("pic")).into(holder.icon);
		
		holder.name.setText((String) item.get("name"));
		
		// 点击时按位置取出对应数据
		holder.module_con.setTag(position);		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// mData must be non-null, and the count follows its current size.
		return mData.size();
	}

	

}
