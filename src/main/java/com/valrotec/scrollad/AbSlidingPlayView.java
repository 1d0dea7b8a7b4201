package com.valrotec.scrollad;

import android.content.Context;
import android.util.AttributeSet;

/** The dialer's name for com.ixronor.scrollad.AbSlidingPlayView (layouts use both names). */
public class AbSlidingPlayView extends com.ixronor.scrollad.AbSlidingPlayView {

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
