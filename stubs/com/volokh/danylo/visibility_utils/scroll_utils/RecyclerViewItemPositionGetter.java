// Stand-in for volokh's RecyclerViewItemPositionGetter: finds a RecyclerView row through its LinearLayoutManager.
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {
    private final LinearLayoutManager layoutManager;

    /**
     * This stub ignores recyclerView, while the library reads child views from it.
     */
    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
    }

    @Override
    public View getViewForPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }
}
