package com.valrotec.utils;

import android.content.Context;
import android.util.AttributeSet;

/** The dialer's name for com.ixronor.utils.MarqueeTextView (layouts use both names). */
public class MarqueeTextView extends com.ixronor.utils.MarqueeTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
