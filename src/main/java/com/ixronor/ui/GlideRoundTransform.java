package com.ixronor.ui;

import android.content.Context;

/** The project's Glide transformation with all four corners rounded; the radius is given in dp. */
public class GlideRoundTransform extends CornerTransform {

    public GlideRoundTransform(Context context, int dp) {
        super(context, dip2px(context, dp));
    }
}
