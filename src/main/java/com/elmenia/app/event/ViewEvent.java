package com.elmenia.app.event;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Posted by a tab's fragment to hand the side menu its ViewPager and the views that keep their own
 * horizontal drags. tabPosition is the tab that posts it.
 */
public class ViewEvent {
    private ViewPager viewPager;
    private int tabPosition;
    private List<View> view;

    public ViewEvent(ViewPager viewPager, int tabPosition) {
        this.viewPager = viewPager;
        this.tabPosition = tabPosition;
    }

    public ViewEvent(ViewPager viewPager, int tabPosition, List<View> view) {
        this(viewPager, tabPosition);
        this.view = view;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public List<View> getView() {
        return view;
    }
}
