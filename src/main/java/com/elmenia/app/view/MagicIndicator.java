/*
 * Hosts one navigator view that fills this layout and forwards the pager's scroll, selection and
 * state events to it, as fed by ViewPagerHelper. Events that arrive with no navigator set are
 * dropped.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a pager navigator and hands it the pager's scroll and selection events.
 */
public class MagicIndicator extends FrameLayout {
    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(IPagerNavigator navigator) {
        if (navigator != null && this.navigator == navigator) {
            // The same navigator again only needs to redraw for its new data.
            navigator.notifyDataSetChanged();
            return;
        }
        // The old navigator is told it is leaving; passing null detaches it and leaves the layout
        // empty.
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is kept and still gets forwarded events, but is neither
        // shown nor told it is attached.
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            navigator.onAttachToMagicIndicator();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
