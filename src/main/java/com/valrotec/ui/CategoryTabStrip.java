package com.valrotec.ui;

import android.content.Context;

/** The dialer's name for com.ixronor.ui.CategoryTabStrip. */
public class CategoryTabStrip extends com.ixronor.ui.CategoryTabStrip {

    public CategoryTabStrip(Context context) {
        super(context);
    }
}
