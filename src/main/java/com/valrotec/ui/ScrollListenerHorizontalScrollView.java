package com.valrotec.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The dialer's name for com.ixronor.ui.ScrollListenerHorizontalScrollView (layouts use both names). */
public class ScrollListenerHorizontalScrollView extends com.ixronor.ui.ScrollListenerHorizontalScrollView {

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
