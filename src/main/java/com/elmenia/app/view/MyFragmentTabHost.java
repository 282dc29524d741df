/*
 * Tab host that sizes its height to its children and reports horizontal drags to a listener.
 * onMeasure measures each child with the host's own specs and stacks their heights plus vertical
 * margins, unless the height is exact. onInterceptTouchEvent records the x position at touch-down.
 * On each move it compares the current x with that position against a 10-pixel threshold and
 * notifies the listener. setOnTouchMoveListener must be called before any drag crosses the
 * threshold, because the listener is invoked without a null check.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import utils.L;

public class MyFragmentTabHost extends FragmentTabHost {

    private OnTouchMoveListener onTouchMoveListener;
    private int downX;

    public MyFragmentTabHost(Context context) {
        this(context, null);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;

        int cCount = getChildCount();

        int lHeight = 0;
        int rHeight = 0;
        // 高度为所有子View高度及上下外边距之和
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            int cHeight = childView.getMeasuredHeight();
            // Each child's layout params are cast to MarginLayoutParams, so every child must use
            // margin-capable params.
            ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            lHeight += cHeight + cParams.topMargin + cParams.bottomMargin;
        }
        // rHeight is never added to, so the height is the stacked sum. Example: children of 100
        // and 50 pixels, one with an 8-pixel top margin, give 158. Width stays 0 unless the width
        // spec is EXACTLY.
        height = Math.max(lHeight, rHeight);
        setMeasuredDimension((specModeWidth == MeasureSpec.EXACTLY) ? specSizeWidth
                : width, (specModeHeight == MeasureSpec.EXACTLY) ? specSizeHeight
                : height);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                L.e("downX", downX + "--------------");
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                L.e("downX", moveX + "--------------");
                // A drag more than 10 pixels right calls moveLeft, and one more than 10 pixels
                // left calls moveRight. Example: down at 100, move to 115 gives a delta of 15, so
                // moveLeft is called. The method then returns false without consulting super. It
                // fires again on every later move past the threshold in the same gesture.
                if (moveX - downX > 10) {
                    onTouchMoveListener.moveLeft();
                    return result;
                } else if (moveX - downX < -10) {
                    onTouchMoveListener.moveRight();
                    return result;
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        result = super.onInterceptTouchEvent(ev);
        return result;

    }

    public static interface OnTouchMoveListener {
        void moveLeft();

        void moveRight();
    }

    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        this.onTouchMoveListener = onTouchMoveListener;
    }


}
