/*
 * Builds a horizontal row of views, one for each item of a FavortListAdapter, and rebuilds it
 * whenever that adapter reports a change. setFavortList hands the list to the adapter and notifies
 * it, and the observer then redraws the row. Before setAdapter is called, setFavortList has no
 * effect.
 */
package com.elmenia.app.friend.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elmenia.app.friend.adapter.FavortListAdapter;
import com.elmenia.app.friend.bean.FavourList;

import java.util.List;

/**
 * Row of the avatars of the users who liked a post, drawn by a FavortListAdapter.
 */
public class FavortLinearLayout extends LinearLayout {
    private FavortListAdapter adapter;
    /**
     * Registered only on the current adapter; each change rebuilds the whole row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildRow();
        }
    };

    public FavortLinearLayout(Context context) {
        this(context, null);
    }

    public FavortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(FavortListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        buildRow();
    }

    public void setFavortList(List<FavourList> favortList) {
        // Without an adapter the list is dropped, not kept for later.
        if (adapter != null) {
            adapter.setDatas(favortList);
            adapter.notifyDataSetChanged();
        }
    }

    private void buildRow() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item gets a new view, and none is reused.
            addView(adapter.getView(i, null, this));
        }
    }
}
