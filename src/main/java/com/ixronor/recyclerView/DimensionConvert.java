package com.ixronor.recyclerView;

import android.content.Context;

/** The project's dp to pixel conversion. */
public class DimensionConvert {

    public static int dip2px(Context context, float dpValue) {
        // Math.round keeps callers' -2 (WRAP_CONTENT) at -2 on a 1.0 density screen.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
