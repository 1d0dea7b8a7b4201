package com.valrotec.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The dialer's name for com.ixronor.ui.MyListView (layouts use both names). */
public class MyListView extends com.ixronor.ui.MyListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
