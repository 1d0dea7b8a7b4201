package com.valrotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The dialer's time picker view; the code uses only its selection callback, which the profile pages implement. */
public class PickTimeView extends FrameLayout {

    public interface onSelectedChangeListener {
        void onSelected(PickTimeView view, long timeMillis);
    }

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
