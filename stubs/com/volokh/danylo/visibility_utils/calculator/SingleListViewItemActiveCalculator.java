// Stand-in for volokh's SingleListViewItemActiveCalculator: keeps the most visible item active once scrolling stops, and drops it when it scrolls away.
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {
    private final DefaultSingleItemCalculatorCallback callback;
    private final List<? extends ListItem> items;
    private int activePosition = -1;
    private View activeView;

    public SingleListViewItemActiveCalculator(DefaultSingleItemCalculatorCallback callback, List<? extends ListItem> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        int best = -1;
        int bestPercents = 0;
        View bestView = null;
        for (int position = firstVisiblePosition; position <= lastVisiblePosition && position < items.size(); position++) {
            View view = itemsPositionGetter.getViewForPosition(position);
            int percents = view == null ? 0 : items.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                best = position;
                bestPercents = percents;
                bestView = view;
            }
        }
        if (best != activePosition || bestView != activeView) {
            deactivate();
            if (best >= 0) {
                callback.activateNewCurrentItem(items.get(best), bestView, best);
                activePosition = best;
                activeView = bestView;
            }
        }
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        // scrollState is ignored here: the active item is only dropped once it leaves the visible
        // range, while volokh's calculator recomputes the active item during a touch scroll and
        // deactivates it during a fling.
        if (activePosition < firstVisibleItem || activePosition >= firstVisibleItem + visibleItemCount) {
            deactivate();
        }
    }

    private void deactivate() {
        if (activePosition >= 0 && activePosition < items.size()) {
            callback.deactivateCurrentItem(items.get(activePosition), activeView, activePosition);
        }
        activePosition = -1;
        activeView = null;
    }
}
