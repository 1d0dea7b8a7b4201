package com.valrotec.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The dialer's name for com.ixronor.ui.AutoScrollTextView (layouts use both names). */
public class AutoScrollTextView extends com.ixronor.ui.AutoScrollTextView {

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
