// Stand-in for SmartRefreshLayout 1.1's RefreshHeader (com.scwang.smartrefresh.layout.api.RefreshHeader): the view shown above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    void setPrimaryColors(int... colors);

    /** percent: pulled distance / trigger distance; refreshing: the refresh is running. */
    void onMoving(float percent, boolean refreshing);
}
