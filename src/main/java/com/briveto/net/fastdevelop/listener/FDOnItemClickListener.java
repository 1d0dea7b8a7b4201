package com.briveto.net.fastdevelop.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * @Description FDListView的item点击监听器（点击footView时不回调）
 */
public interface FDOnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id);
}
