/*
 * A custom-drawn switch whose whole state is toggleOn: a tap flips it, redraws and reports the new
 * value. onMeasure asks for 50×30 dp, and onDraw takes every size from the laid-out width and
 * height.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob: green with the knob on the right when
 * on, grey with the knob on the left when off. A tap flips it and tells the listener.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
    private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean toggleOn;
    private OnToggleChanged onToggleChanged;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                invalidate();
                if (onToggleChanged != null) {
                    onToggleChanged.onToggle(toggleOn);
                }
            }
        });
    }

    /**
     * Unlike a tap, these setters do not call the listener, so a saved state can be restored
     * without being reported back.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the preferred 50×30 dp unless the parent's spec fixes or caps it; at
        // density 2 that is 100×60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height is both the corner radius, which makes the track's ends semicircles, and
        // the knob centre's distance from the end.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float knobX = toggleOn ? getWidth() - radius : radius;
        // The knob is 2 dp smaller than the half-height, leaving a rim of track around it; at
        // 100×60 px and density 2 the off knob sits at (30, 30) with radius 26.
        canvas.drawCircle(knobX, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
