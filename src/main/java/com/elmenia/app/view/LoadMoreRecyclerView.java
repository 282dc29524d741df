/*
 * onScrolled records any downward movement, and onScrollStateChanged checks at the next rest
 * whether the last adapter position is visible, calling loadMore at most once per scroll that
 * comes to rest. The flag is cleared at each rest, so a scroll must move down again before the
 * next request. Only a LinearLayoutManager, or a subclass of it, is checked; other layout managers
 * never trigger a load.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its listener for the next page when a downward scroll comes to rest with
 * the last row in view.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface loadMoreListener {
        void loadMore();
    }

    private loadMoreListener loadMoreListener;
    /**
     * Set by any positive dy and cleared at the next idle state.
     */
    private boolean scrolledDown;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreListener(loadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            scrolledDown = true;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Ignores scrolls that only went up and any state other than idle.
        if (state != SCROLL_STATE_IDLE || !scrolledDown) {
            return;
        }
        // Cleared before the checks, so a downward scroll that stops short of the end does not
        // carry over to the next one.
        scrolledDown = false;
        // With 20 items, a last visible position of 19 calls loadMore and 18 does not. A missing
        // listener, adapter or linear layout manager skips the call.
        if (loadMoreListener != null && getAdapter() != null && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            loadMoreListener.loadMore();
        }
    }
}
