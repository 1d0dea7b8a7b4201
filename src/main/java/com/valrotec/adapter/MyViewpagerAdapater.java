/*
 * Pages through a fixed list of prebuilt views, where each page's key object is the view itself,
 * added to and removed from the pager by position. Returning POSITION_NONE makes the pager rebuild
 * every page on each data-set change.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewpagerAdapater extends PagerAdapter {

	private List<View> views;
	private Context mContext;

	public MyViewpagerAdapater(Context mContext, List<View> views) {
		this.mContext = mContext;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The view must not have a parent here, or addView throws.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the key.
		return view == object;
	}

}
