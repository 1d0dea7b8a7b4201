/*
 * ListView that builds an FDAdapter from its own data list and a layout, from and to mapping, and
 * adds footer-driven paging. setData and setLayout must come before show; the two show overloads
 * without an adapter argument share the data list with the adapter, so clear, upDate and getData
 * act on one list. setLoadMore adds a footer and installs internal scroll and click listeners that
 * call OnFootViewListener, with isLoadMoreing blocking repeat scroll requests until upDate resets
 * it.
 */
package com.briveto.net.fastdevelop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDOnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 自定义ListView，实现一些常用的分页功能，更方便快捷的使用ListView
 * @Notice
 * 1、不要在实例化FDListView中调用setAdapter或setOnItemClickListener等方法<br>
 * 2、当调用setLoadMore(int, OnFootViewListener)、setLoadMore(View,
 * OnFootViewListener)等函数时，footView的ItemClick事件将被FDListView接管。
 */
public class FDListView extends ListView {
	FDImageLoader fdImageLoader;
	Context context;
	private int layout = -1;
	private String[] from;
	private int[] to;
	ArrayList<HashMap<String, Object>> data;
	FDAdapter adapter;
	View footView;
	OnFootViewListener onFootViewListener;// 分页监听器
	private FDOnItemClickListener fdOnItemClickListener;
	private boolean isLoadMore = false;// 是否分页
	private int lastItem;
	private boolean isLoadMoreing = false;// 是否正在加载
	private int footViewPbId = -1;// 分页ProgressBar组件Id

	public FDListView(Context context) {
		super(context);
		this.context = context;
	}

	public FDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FDListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		// ArrayList.clone is shallow: the list is copied but the row maps are shared with the
		// caller's list.
		this.data = (ArrayList<HashMap<String, Object>>) data.clone();
	}

	// 针对字符串数组
	public void setData(String[] array, String key) {
		// Each string goes into its own single-entry map under key, so the from array given to
		// setLayout should name that key.
		data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(key, array[i]);
			data.add(map);
		}
	}

	// 针对字符串集合
	public void setData(ArrayList<String> array, String key) {
		data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(key, array.get(i));
			data.add(map);
		}
	}

	public void setLayout(int layout, String[] from, int[] to) {
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	public void show(String imageSubDir) {
		fdImageLoader = FDImageLoader.getInstance(context);
		fdImageLoader.setImageSubDirInSDCard(imageSubDir);
		adapter = new FDAdapter(context, data, layout, from, to);
		adapter.setFDImageLoader(fdImageLoader);
		setAdapter(adapter);
	}

	/**
	 * Reuses whatever fdImageLoader an earlier show call set; if none was set the adapter gets
	 * null and String image values are not loaded.
	 */
	public void show() {
		adapter = new FDAdapter(context, data, layout, from, to);
		adapter.setFDImageLoader(fdImageLoader);
		setAdapter(adapter);
	}

	// 使用自定义的FDAdapter
	public void show(String imageSubDir, FDAdapter adapter) {
		fdImageLoader = FDImageLoader.getInstance(context);
		fdImageLoader.setImageSubDirInSDCard(imageSubDir);
		this.adapter = adapter;
		adapter.setFDImageLoader(fdImageLoader);
		setAdapter(adapter);
	}

	// 添加footView并启用分页
	public void setLoadMore(int footViewLayoutResId,
			OnFootViewListener onFootViewListener) {
		footView = LayoutInflater.from(context).inflate(footViewLayoutResId,
				null);
		this.onFootViewListener = onFootViewListener;
		// Added only when no footer is present, so repeated calls add no second footer row.
		if (getFooterViewsCount() < 1) {
			addFooterView(footView);
		}
		isLoadMore = true;
		setOnScrollListener(onScrollListener);
		// Routes footer clicks to onFootViewListener and all other clicks to
		// fdOnItemClickListener.
		setOnItemClickListener(onItemClickListener);
	}

	public void setLoadMore(View footView, OnFootViewListener onFootViewListener) {
		this.footView = footView;
		this.onFootViewListener = onFootViewListener;
		if (getFooterViewsCount() < 1) {
			addFooterView(this.footView);
		}
		isLoadMore = true;
		setOnScrollListener(onScrollListener);
		setOnItemClickListener(onItemClickListener);
	}

	// 启用加载更多，显示footView
	public void setLoadMoreOn() {
		// Re-adds the footView kept from setLoadMore; the scroll and click listeners installed
		// there stay in place.
		if (getFooterViewsCount() < 1) {
			addFooterView(footView);
		}
		isLoadMore = true;
	}

	// 禁用加载更多，移除footView
	public void setLoadMoreOff() {
		System.out.println("333");
		if (footView != null) {
			System.out.println("444");
			removeFooterView(footView);
		}
		isLoadMore = false;
		isLoadMoreing = false;
	}

	// 分页监听器接口
	public static interface OnFootViewListener {
		public void setOnFootViewClickListener();

		public void setOnFootViewScrollListener();
	}

	OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With 20 data rows, first visible 15 and 6 visible, lastItem is 21, above
			// data.size(), so the footer is on screen and one load is requested.
			lastItem = firstVisibleItem + visibleItemCount;
			if (!isLoadMoreing && data != null && isLoadMore
					&& lastItem > data.size()) {// 分页
				onFootViewListener.setOnFootViewScrollListener();
				// Set after the callback so later scroll events during the load do not request
				// again until upDate clears it.
				isLoadMoreing = true;
			}
		}
	};
	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		// With 20 data rows and one footer, getCount() is 21, so only position 20 counts as the
		// footer.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A click counts as a footer click when the clicked position belongs to the footer
			// rows at the end of the list.
			if (isLoadMore && position >= getCount() - getFooterViewsCount()) {// 点击footView
				onFootViewListener.setOnFootViewClickListener();
			} else {
				if (fdOnItemClickListener != null) {
					fdOnItemClickListener.onItemClick(parent, view, position,
							id);
				}
			}
		}

	};

	// 自定义ItemClickListener
	public void setFDOnItemClickListener(
			FDOnItemClickListener fdOnItemClickListener) {
		this.fdOnItemClickListener = fdOnItemClickListener;
		setOnItemClickListener(onItemClickListener);
	}

	public void upDate(ArrayList<HashMap<String, Object>> data2) {
		// A null list leaves isLoadMoreing set, so no further scroll request is made until a later
		// upDate brings rows.
		if (data2 != null) {
			adapter.upDate(data2);
			isLoadMoreing = false;
		}
		// Hides the progress bar last shown through setFootLoadVISIBLE, using the id remembered
		// there.
		if(footViewPbId!=-1){
			setFootLoadGONE(footViewPbId);
		}
	}

	public void upDate(ArrayList<HashMap<String, Object>> data2, int position) {
		if (data2 != null) {
			adapter.upDate(data2, position);
			isLoadMoreing = false;
		}
		if(footViewPbId!=-1){
			setFootLoadGONE(footViewPbId);
		}
	}

	public void upDate(ArrayList<HashMap<String, Object>> data2, boolean hasMore) {
		if (data2 != null) {
			adapter.upDate(data2);
			isLoadMoreing = false;
		}
		// false removes the footer and stops paging; true re-adds it if it is absent.
		if (hasMore) {
			setLoadMoreOn();
		} else {
			setLoadMoreOff();
		}
		if(footViewPbId!=-1){
			setFootLoadGONE(footViewPbId);
		}
	}

	public ArrayList<HashMap<String, Object>> getData() {
		// Returns the adapter's list, which is this.data itself when show built the adapter.
		return adapter.getData();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears the list in place without notifying the adapter; call notifyDataSetChanged afterwards
	 * to refresh the rows.
	 */
	public void clear() {
		if (data != null) {
			data.clear();
		}
	}

	// 显示分页ProgressBar提示
	public void setFootLoadVISIBLE(int footViewPbId) {
		if (footView != null) {
			footView.findViewById(footViewPbId).setVisibility(View.VISIBLE);
		}
		this.footViewPbId = footViewPbId;
	}

	// 隐藏分页ProgressBar提示
	public void setFootLoadGONE(int footViewPbId) {
		if (footView != null) {
			footView.findViewById(footViewPbId).setVisibility(View.GONE);
		}
	}
}
