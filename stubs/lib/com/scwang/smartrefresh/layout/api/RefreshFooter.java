// Stand-in for SmartRefreshLayout 1.1's RefreshFooter (com.scwang.smartrefresh.layout.api.RefreshFooter): the view shown below the content while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    /** percent: pulled distance / trigger distance; loading: the load is running. */
    void onMoving(float percent, boolean loading);
}
