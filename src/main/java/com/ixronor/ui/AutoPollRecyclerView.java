package com.ixronor.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** The project's self-scrolling RecyclerView: after start() it moves on by one item every few seconds, while it is in view, until stop(). */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long POLL_DELAY = 3000;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            View last = getChildAt(getChildCount() - 1);
            // only while it is in view (not on a page of a pager that is scrolled away)
            if (last != null && getGlobalVisibleRect(new Rect())) {
                // brings in the item after the last one shown, in one step (an animated move would keep frames
                // running for most of the interval)
                scrollToPosition(getChildAdapterPosition(last) + 1);
            }
            postDelayed(this, POLL_DELAY);
        }
    };

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(pollRunnable);
        postDelayed(pollRunnable, POLL_DELAY);
    }

    public void stop() {
        removeCallbacks(pollRunnable);
    }
}
