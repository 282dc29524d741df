// Stand-in for daimajia's SwipeLayout: its last child (the surface) is dragged left to reveal the other children, laid at the right edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    private final List<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>();
    private final int touchSlop;
    private boolean rightSwipeEnabled = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    /** false keeps the right-hand views hidden: the surface no longer swipes. */
    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public void close() {
        if (getChildCount() > 0) {
            surface().setTranslationX(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int end = right - left - getPaddingRight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(end - child.getMeasuredWidth(), child.getTop(), end, child.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && rightSwipeEnabled && getChildCount() > 1 && !dragging) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                startTranslation = surface().getTranslationX();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /**
     * Only a leftward drag and only onOpen are supported here; the library's SwipeLayout also
     * supports other drag edges and tells listeners of start, update, release and close.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float translation = Math.max(-revealWidth(), Math.min(0, startTranslation + ev.getX() - downX));
        surface().setTranslationX(translation);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            boolean open = translation < -revealWidth() / 2f;
            surface().setTranslationX(open ? -revealWidth() : 0);
            if (open) {
                for (SimpleSwipeListener listener : new ArrayList<SimpleSwipeListener>(listeners)) {
                    listener.onOpen(this);
                }
            }
        }
        return true;
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }
}
