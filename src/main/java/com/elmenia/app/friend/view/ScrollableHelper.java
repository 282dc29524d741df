package com.elmenia.app.friend.view;

import android.view.View;

/**
 * Knows which inner list a ScrollableLayout scrolls against and whether that list is at its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer currentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer currentScrollableContainer) {
        this.currentScrollableContainer = currentScrollableContainer;
    }

    /**
     * True when there is no inner list or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = currentScrollableContainer == null ? null : currentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
