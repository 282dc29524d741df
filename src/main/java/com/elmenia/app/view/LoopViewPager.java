/*
 * Turns to the next page every three seconds while auto-looping is on, wrapping from the last page
 * to the first, and holds off while a finger is down. One Runnable posted on the view's queue
 * drives it, and each restart removes pending copies first so repeated calls do not stack.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can turn its pages by itself, going back to the first page after the last one.
 * The automatic turning pauses while a finger is on the pager.
 */
public class LoopViewPager extends ViewPager {
    private static final long LOOP_DELAY = 3000;
    private boolean autoLooper;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page nothing turns, but the task keeps reposting itself
            // so it resumes once pages appear.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, LOOP_DELAY);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLooper(boolean autoLooper) {
        this.autoLooper = autoLooper;
        removeCallbacks(nextPage);
        if (autoLooper) {
            postDelayed(nextPage, LOOP_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoLooper) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(nextPage);
                postDelayed(nextPage, LOOP_DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the loop, since detaching removed the pending turn.
        setAutoLooper(autoLooper);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
