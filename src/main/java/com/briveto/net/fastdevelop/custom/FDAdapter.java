/*
 * SimpleAdapter subclass that binds each row by pairing from keys with to view ids, then hands the
 * row to an optional render listener. Rows are recycled through an FDItemModel kept in the view
 * tag. The data list is held by reference, so upDate appends into the caller's list before
 * refreshing.
 */
package com.briveto.net.fastdevelop.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.briveto.net.fastdevelop.bean.FDItemModel;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDOnItemRenderListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 自定义Adapter，这里继承Android的通用Adapter：SimpleAdapter<br>
 * 相对通用Adapter：<br>
 * 通过实现{@link FDOnItemRenderListener}监听器，以完成对ListView中item的内部组件内容的各种处理，并封装到{@link FDItemModel}对象中。这样使得开发者调用此Adapter有了更多的选择，增加了灵活性。
 */
public class FDAdapter extends SimpleAdapter {
	protected ArrayList<HashMap<String, Object>> data;
	protected int resource;
	protected String[] from;
	protected int[] to;

	protected Context context;
	protected FDOnItemRenderListener renderListener;// 自定义操作item内组件
	protected FDImageLoader fdImageLoader;

	public FDAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	// 自定义item操作函数
	public void setFDOnItemRenderListener(FDOnItemRenderListener renderListener) {
		this.renderListener = renderListener;
	}

	public void setFDImageLoader(FDImageLoader fdImageLoader) {
		this.fdImageLoader = fdImageLoader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FDItemModel fdItemModel = null;
		// A new row stores its FDItemModel as the tag; a recycled row reuses that model, and its
		// map and position are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
			fdItemModel = new FDItemModel();
			fdItemModel.itemView = convertView;
			convertView.setTag(fdItemModel);
		} else {
			fdItemModel = (FDItemModel) convertView.getTag();
		}

		HashMap<String, Object> map = data.get(position);
		fdItemModel.map = map;
		fdItemModel.position = position;

		int len = to.length;
		// from must hold at least as many keys as to has ids, since from[i] is read for each i; an
		// id not found in the row gives a null view and that pair is skipped.
		for (int i = 0; i < len; i++) {
			View v = convertView.findViewById(to[i]);

			// 填充内容，提供一些基本的实现
			Object value = map.get(from[i]);
			// A missing value blanks text views, and shows the default image when a loader is set,
			// so a recycled row does not keep the previous row's content.
			if (value == null) {// 值为空
				if (v instanceof ImageView && fdImageLoader != null) {
					fdImageLoader.displayDefaultImage(v);
				} else if (v instanceof TextView) {
					((TextView) v).setText("");
				}
				continue;
			}
			// An Integer reaches setText(int), which takes it as a string resource id, not as a
			// number to print.
			if (v instanceof TextView) {// TextView
				if (value instanceof String) {
					((TextView) v).setText(value.toString());
				} else if (value instanceof Integer) {
					((TextView) v).setText((Integer) value);
				}
			} else if (v instanceof ImageView) {
				ImageView imageView = ((ImageView) v);
				// A String is trimmed and used as an image address for the loader; without a
				// loader it is ignored.
				if (value instanceof String && fdImageLoader != null) {
					fdImageLoader.displayImage(value.toString().trim(),
							(ImageView) v);
				} else if (value instanceof Integer) {
					imageView.setImageResource((Integer) value);
				} else if (value instanceof Bitmap) {
					imageView.setImageBitmap((Bitmap) value);
				}
			}

		}
		if (renderListener != null) {
			renderListener.onItemRender(fdItemModel);
		}

		return convertView;
	}

	public void upDate(ArrayList<HashMap<String, Object>> data2) {
		data.addAll(data2);
		notifyDataSetChanged();
	}

	/**
	 * position must lie between 0 and the current size, as ArrayList.addAll(int, Collection)
	 * requires.
	 */
	public void upDate(ArrayList<HashMap<String, Object>> data2, int position) {
		data.addAll(position, data2);
		notifyDataSetChanged();
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return data;
	}

}
