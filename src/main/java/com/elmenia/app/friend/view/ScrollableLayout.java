/*
 * On measure, the first child's natural height becomes maxY, the scroll range. scrollTo clamps
 * every scroll to 0..maxY and reports it to the listener. onInterceptTouchEvent takes over
 * vertical drags that should move the header. onTouchEvent scrolls by finger deltas and starts an
 * OverScroller fling on release, and computeScroll advances that fling frame by frame. The isTop
 * checks use the container set through getHelper(); with none set, the inner list counts as being
 * at its top.
 */
package com.elmenia.app.friend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the inner list does.
 * The children after the header fill the layout's own height, so once the header is gone they
 * take the whole screen. Dragging up first hides the header; dragging down shows it again once
 * the current inner list (see getHelper()) is back at its top.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private final OverScroller scroller;
    /**
     * Touch slop and fling limits come from ViewConfiguration, already scaled to the screen
     * density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    /**
     * Recomputed on every measure. It is 0 when the header is GONE, which leaves nothing to
     * scroll.
     */
    private int maxY;
    private float downX;
    /**
     * downX and downY record where the gesture started, for the slop and direction test. lastY is
     * the previous finger y, used for per-move deltas.
     */
    private float downY;
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is used whatever its mode, and it becomes the measured height.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                // UNSPECIFIED gives the header its full natural height even when it is taller than
                // the layout. The header is not counted in used.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxY = child.getVisibility() == GONE ? 0 : child.getMeasuredHeight();
            } else if (i == getChildCount() - 1) {
                // The last child always takes exactly the height left under the header.
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                        child.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
            } else {
                // The heights of the middle children add to used. With height 1000 and a 100 px
                // tab bar, the last child gets 900 and the header scrolls off above it.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                used += child.getVisibility() == GONE ? 0 : child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        // If the header got shorter, the current scroll is pulled back into the new range.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy, flings and measure all pass through here. With maxY 300, y 350 becomes 300 and
        // y -20 becomes 0. The listener is told on every call, even when the value is unchanged.
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, clamped);
        if (onScrollListener != null) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            // Upward scrolling is reported as possible while the header is partly hidden or the
            // inner list is not at its top.
            return getScrollY() > 0 || !helper.isTop();
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling.
                scroller.forceFinished(true);
                downX = ev.getX();
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Acts only on a drag past the slop that is more vertical than horizontal, so
                // horizontal swipes go to the children.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    // An upward drag is taken while the header is still partly shown. A downward
                    // drag is taken only while the header is partly hidden and the inner list is
                    // at its top. Every other drag stays with the child.
                    boolean hideHeader = dy < 0 && getScrollY() < maxY;
                    boolean showHeader = dy > 0 && getScrollY() > 0 && helper.isTop();
                    if (hideHeader || showHeader) {
                        // Resetting lastY keeps the first move in onTouchEvent from jumping by the
                        // slop distance.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained lazily and recycled on up or cancel, so each gesture gets a fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, which hides more of the header: lastY
                // 500 and y 480 give scrollBy 20.
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at the maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // Negated because an upward fling has negative y velocity but must raise
                    // scrollY. The fling range is 0 to maxY.
                    scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxY);
                    // Schedules computeScroll for the next frame.
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the scroller's current position and posts again until the fling
            // ends.
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
