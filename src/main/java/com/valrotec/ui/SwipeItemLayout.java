package com.valrotec.ui;

import android.view.View;
import android.view.animation.Interpolator;

/** The dialer's name for com.ixronor.ui.SwipeItemLayout. */
public class SwipeItemLayout extends com.ixronor.ui.SwipeItemLayout {

    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView, menuView, closeInterpolator, openInterpolator);
    }
}
