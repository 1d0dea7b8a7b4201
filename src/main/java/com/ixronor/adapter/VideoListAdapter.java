/*
 * Feeds a list or grid with video categories from a VideoListBean, each item being a Glide-loaded
 * icon and a name. getView inflates a row only when no recycled view is given and keeps the
 * looked-up views in a Holder stored as the view's tag. It then rebinds both views on every call,
 * so recycled rows never show old data. setData swaps the list and asks the attached view to
 * redraw.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.ixronor.bean.VideoListBean;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private List<VideoListBean.Data> data;
	private LayoutInflater inflater;

	public VideoListAdapter(Context context, VideoListBean mVideolistBean) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = mVideolistBean.getData();
	}

	public void setData(List<VideoListBean.Data> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// A null list, whether from the bean or from setData, counts as empty.
		if (data == null)
			return 0;

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the list without a null check.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes either from a fresh inflate or from the recycled view's tag, so the tag
		// must always hold a Holder.
		Holder holder = null;
		View view = null;
		if(convertView == null){
			holder = new Holder();
			view = inflater.inflate(R.layout.item_grid_layout, parent, false);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			
			holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}
		
		//绑定数据
		VideoListBean.Data bean = data.get(position);
		//图片网络访问
		 Glide.with(context.getApplicationContext())  
		 .load(bean.getIcon())  
		 .placeholder(R.drawable.commdity_default) //占位图
		 .error(R.drawable.commdity_default)  //错误图
		 .into(holder.iv_icon);  
		
		//文本
		holder.tv_tag.setText(bean.getName());
		
		return view;
	}
	
	private class Holder{
		ImageView iv_icon;
		TextView tv_tag;
	}
}
