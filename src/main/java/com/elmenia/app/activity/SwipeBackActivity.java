/*
 * Watches each touch before the views get it: a down inside a 30dp strip at the left edge arms the
 * swipe, and a later up more than a third of the screen width to the right finishes the activity
 * and consumes that up.
 */
package com.elmenia.app.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * Closes the screen on a rightward swipe that starts at the left edge, when setIsCanSwipe allows it.
 */
public abstract class SwipeBackActivity extends AppCompatActivity {
    private float downX = -1;

    public abstract boolean setIsCanSwipe();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (setIsCanSwipe()) {
            float edge = 30 * getResources().getDisplayMetrics().density;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // -1 means no swipe is armed; at density 3 the strip is 90 px wide, so a down at x
                // = 120 does not arm it.
                downX = ev.getX() < edge ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0
                    && ev.getX() - downX > getResources().getDisplayMetrics().widthPixels / 3) {
                downX = -1;
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
