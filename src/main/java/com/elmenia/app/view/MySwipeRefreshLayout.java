/*
 * SwipeRefreshLayout that stops intercepting a gesture once it moves more sideways than
 * vertically, leaving horizontal drags to the children. mIsVpDragger latches that decision for the
 * rest of the gesture. It resets on down, up and cancel. Vertical moves go to the base class's
 * interception.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private float startY;
    private float startX;
    private boolean mIsVpDragger;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记下起始坐标
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;//默认不是滑动viewpager
                break;
            case MotionEvent.ACTION_MOVE:
                // 若已判断为左右拖动则不拦截
                if (mIsVpDragger) {
                    // Once latched, later moves return false without reaching super for the rest
                    // of the gesture.
                    return result;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // Example: a start at (100,100) and a move to (130,110) give dx 30 and dy 10, so
                // the gesture latches as horizontal. A tie (dx == dy) goes on to super.
                if (distanceX > distanceY) {

                    // 左右滑动
                    mIsVpDragger = true;
                    return result;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }

        result = super.onInterceptTouchEvent(ev);
        return result;
    }
}
