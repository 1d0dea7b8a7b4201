package com.ixronor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronor.bean.CategoryListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's category tab strip: one tab per page title in a horizontal scroll; a tab click shows its page,
 * and a page change marks its tab and scrolls it into view.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#FF4045");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private final LinearLayout tabsContainer;
    private int currentPosition;
    private ViewPager boundPager;
    private ViewPager.OnPageChangeListener pageListener;

    public CategoryTabStrip(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager, List<CategoryListBean.Data> categories) {
        List<String> titles = new ArrayList<String>();
        for (CategoryListBean.Data data : categories) {
            titles.add(data.getName());
        }
        setTitles(pager, titles);
    }

    protected void setTitles(final ViewPager pager, List<String> titles) {
        tabsContainer.removeAllViews();
        int padH = dp(12), padV = dp(10);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padH, padV, padH, padV);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (boundPager != null && pageListener != null) {
            boundPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        boundPager = pager;
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // tab positions are known only after layout
            scrollToCurrent();
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
