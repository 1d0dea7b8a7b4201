package com.valrotec.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The dialer's name for com.ixronor.ui.HorizontalListView. */
public class HorizontalListView extends com.ixronor.ui.HorizontalListView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
