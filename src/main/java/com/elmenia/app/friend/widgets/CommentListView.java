/*
 * Lays out one view per adapter item as plain children, asking getView with no view to reuse, so
 * every rebuild throws away all rows and creates them anew. A data-set observer on the current
 * adapter triggers that rebuild on each change. The tap and long-press listeners are read when the
 * row is tapped, so they may be set before or after the adapter.
 */
package com.elmenia.app.friend.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows every row of its adapter one under the other, without scrolling, and reports taps and
 * long presses by row index. The rows are rebuilt whenever the adapter's data changes.
 */
public class CommentListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Registered only on the adapter currently set; onChanged rebuilds every row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildRows();
        }
    };

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Detaches from the previous adapter so its changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Expects a non-null adapter, since it registers on it straight away.
        adapter.registerDataSetObserver(observer);
        buildRows();
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClick(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private void buildRows() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is fixed per row, and it stays right because any data change rebuilds all
            // rows.
            final int position = i;
            View row = adapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                        // Returning true consumes the long press, so no click follows. Returning
                        // false when no listener is set lets normal press handling go on.
                        return true;
                    }
                    return false;
                }
            });
            addView(row);
        }
    }
}
