package com.ixronor.scrollad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's banner: the views given to addView become the pages of a ViewPager, with a row of dots that marks
 * the page shown. startPlay turns the pages every few seconds (after the last comes the first again), stopPlay
 * stops that; a click on a page reports its index (the order of addView) to the AbOnItemClickListener.
 * removeAllViews removes the pages.
 */
public class AbSlidingPlayView extends FrameLayout {

    public interface AbOnItemClickListener {
        void onClick(int position);
    }

    private static final int PLAY_DELAY = 3000;
    private final List<View> pages = new ArrayList<View>();
    private final ViewPager viewPager;
    private final LinearLayout navLayout;
    private AbOnItemClickListener onItemClickListener;

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                int next = (viewPager.getCurrentItem() + 1) % pages.size();
                viewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, PLAY_DELAY);
        }
    };

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNav();
            }
        });
        super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navLayout = new LinearLayout(context);
        navLayout.setOrientation(LinearLayout.HORIZONTAL);
        navLayout.setGravity(Gravity.CENTER);
        int padding = dp(6);
        navLayout.setPadding(padding, padding, padding, padding);
        super.addView(navLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Adds a page. */
    @Override
    public void addView(View child) {
        final int position = pages.size();
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
        pages.add(child);
        pagerAdapter.notifyDataSetChanged();
        updateNav();
    }

    /** Removes every page. */
    @Override
    public void removeAllViews() {
        pages.clear();
        pagerAdapter.notifyDataSetChanged();
        updateNav();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setNavHorizontalGravity(int gravity) {
        navLayout.setGravity(gravity);
    }

    public void setNavVisibility(boolean visible) {
        navLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void startPlay() {
        removeCallbacks(playRunnable);
        postDelayed(playRunnable, PLAY_DELAY);
    }

    public void stopPlay() {
        removeCallbacks(playRunnable);
    }

    private void updateNav() {
        navLayout.removeAllViews();
        if (pages.size() < 2) {
            return;
        }
        int size = dp(6), margin = dp(3);
        for (int i = 0; i < pages.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            View dotView = new View(getContext());
            dotView.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            navLayout.addView(dotView, params);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
