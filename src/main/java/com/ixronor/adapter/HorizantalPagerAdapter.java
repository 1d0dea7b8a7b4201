/*
 * Pages a ViewPager through a fixed list of prebuilt GridViews. instantiateItem attaches the grid
 * for a position and returns that same grid as the page key. destroyItem detaches it again, and
 * isViewFromObject compares by identity because the view and the key are one object.
 */
package com.ixronor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

public class HorizantalPagerAdapter extends PagerAdapter {
    private ArrayList<GridView> data;

    public HorizantalPagerAdapter(ArrayList<GridView> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can be added only while it has no parent, so this depends on destroyItem having
        // removed the grid before.
        container.addView(data.get(position));
        return data.get(position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
