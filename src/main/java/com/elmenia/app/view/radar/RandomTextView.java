/*
 * Draws four concentric rings and lays out one TextView per user, up to twelve, at random points
 * in a band around the centre, avoiding overlap where it can. show() builds the children and flags
 * a new placement. onLayout computes rectangles into placed only when flagged, when the size
 * changes or when the counts differ, and otherwise reuses them so the names stay still across
 * relayouts. A click reports the view's index in the bean list.
 */
package com.elmenia.app.view.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmenia.app.friend.bean.NoImgUserListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Radar of rings with the nearby users' names scattered around the centre. Tapping a name gives
 * its index in the list handed to setNearbyBeanList.
 */
public class RandomTextView extends FrameLayout {

    public interface OnRippleViewClickListener {
        void onRippleViewClicked(View view, int position);
    }

    private static final int MAX_SHOWN = 12;
    private static final int RING_COUNT = 4;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<Rect> placed = new ArrayList<Rect>();
    private List<NoImgUserListBean> nearbyBeanList = new ArrayList<NoImgUserListBean>();
    private OnRippleViewClickListener onRippleViewClickListener;
    private boolean needPlacement;

    public RandomTextView(Context context) {
        this(context, null);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, and this turns drawing on so the rings appear.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.argb(0x80, 0x3b, 0x7d, 0xd8));
    }

    public void setOnRippleViewClickListener(OnRippleViewClickListener onRippleViewClickListener) {
        this.onRippleViewClickListener = onRippleViewClickListener;
    }

    public void setNearbyBeanList(List<NoImgUserListBean> nearbyBeanList) {
        // The list is kept by reference and read only in show(), so changes appear at the next
        // show().
        this.nearbyBeanList = nearbyBeanList;
    }

    /**
     * Puts up one name per user, at most MAX_SHOWN, at new random places.
     */
    public void show() {
        removeAllViews();
        // Only the first MAX_SHOWN users get a view, so the reported positions run from 0 to 11.
        for (int i = 0; i < nearbyBeanList.size() && i < MAX_SHOWN; i++) {
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(nearbyBeanList.get(i).getUserName());
            textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRippleViewClickListener != null) {
                        onRippleViewClickListener.onRippleViewClicked(v, position);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        needPlacement = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // placed must hold one rect per child before the loop below reads placed.get(i).
        if (needPlacement || changed || placed.size() != getChildCount()) {
            needPlacement = false;
            placeChildren();
        }
        for (int i = 0; i < getChildCount(); i++) {
            Rect rect = placed.get(i);
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    private void placeChildren() {
        placed.clear();
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            Rect rect = new Rect();
            // Tries a few random spots outside the inner ring and keeps the first free one.
            for (int attempt = 0; attempt < 30; attempt++) {
                double angle = random.nextDouble() * 2 * Math.PI;
                // The radius lies between 0.3 and 0.85 of maxRadius; with maxRadius 200 that is 60
                // to 170 px from the centre.
                float radius = maxRadius * (0.3f + 0.55f * random.nextFloat());
                // Subtracting half the size centres the child's box on the chosen point.
                int x = cx + (int) (radius * Math.cos(angle)) - w / 2;
                int y = cy + (int) (radius * Math.sin(angle)) - h / 2;
                rect.set(x, y, x + w, y + h);
                // If none of the 30 tries is free, the last one is kept even though it overlaps.
                if (isFree(rect)) {
                    break;
                }
            }
            placed.add(rect);
        }
    }

    /**
     * This checks only the rects already placed in this pass; boxes that just share an edge do not
     * count, because Rect.intersects needs a strict overlap.
     */
    private boolean isFree(Rect rect) {
        for (Rect other : placed) {
            if (Rect.intersects(rect, other)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The rings are evenly spaced out to the smaller half-size: a 400×600 view gives step 50
        // and radii 50, 100, 150 and 200.
        float step = Math.min(cx, cy) / RING_COUNT;
        for (int i = 1; i <= RING_COUNT; i++) {
            canvas.drawCircle(cx, cy, step * i, ringPaint);
        }
    }
}
