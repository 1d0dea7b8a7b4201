package com.valrotec.network;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast for short network tips.
 */
public class TipsToast extends Toast {

    public TipsToast(Context context) {
        super(context);
    }
}
