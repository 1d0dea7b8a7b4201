package com.valrotec.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The dialer's name for com.ixronor.ui.SwipeListView (layouts use both names). */
public class SwipeListView extends com.ixronor.ui.SwipeListView {

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
