package com.valrotec.ui;

import android.content.Context;

/** The dialer's name for com.ixronor.ui.GlideRoundTransform. */
public class GlideRoundTransform extends com.ixronor.ui.GlideRoundTransform {

    public GlideRoundTransform(Context context, int dp) {
        super(context, dp);
    }
}
