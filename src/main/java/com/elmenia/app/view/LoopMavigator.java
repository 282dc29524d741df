/*
 * Draws a centred row of page dots with the selected one filled, and takes the navigator callbacks
 * so a MagicIndicator can host it; only selection events change what is drawn.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of circles, one per page: the selected page's circle is filled, the others are outlined.
 */
public class LoopMavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int circleColor = Color.WHITE;
    private int circleCount;
    private int currentIndex;

    public LoopMavigator(Context context) {
        super(context);
        // Sizes are dp turned into pixels once; a density of 2 gives a 6 px radius and 16 px gaps.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        paint.setStrokeWidth(density);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        if (currentIndex >= circleCount) {
            currentIndex = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 2 + spacing;
        // Centres the row, whose width is count × step less one trailing gap: with step 28, three
        // dots and width 200 the row spans 68 px and the centres fall at 72, 100 and 128.
        float x = (getWidth() - (circleCount * step - spacing)) / 2 + radius;
        float y = getHeight() / 2f;
        paint.setColor(circleColor);
        for (int i = 0; i < circleCount; i++) {
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 7 with 3 dots marks dot 1; the zero check avoids a division by zero before a
        // count is set.
        currentIndex = circleCount == 0 ? 0 : position % circleCount;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
