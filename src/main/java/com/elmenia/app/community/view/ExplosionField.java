/*
 * explode lays this view over the activity's content, draws the target into a bitmap, samples a
 * 12×12 grid of dot colours and start points, then hides the target. A 600 ms ValueAnimator moves
 * progress from 0 to 1, and each frame onDraw moves every dot along its own straight line while
 * fading and shrinking it. At the end the overlay removes itself and calls the listener; when the
 * view can't be exploded, finish is only posted.
 */
package com.elmenia.app.community.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Overlay that blows a view apart: the view is hidden and a grid of dots in its colours flies
 * outwards and fades. When the dots are gone the overlay removes itself and tells its listener.
 */
public class ExplosionField extends View {

    public interface OnAnimFinishListener {
        void onAnimFinsh();
    }

    private static final int GRID = 12;
    private static final long DURATION = 600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private OnAnimFinishListener onAnimFinishListener;
    private float[] startX;
    private float[] startY;
    private float[] speedX;
    private float[] speedY;
    private int[] colors;
    private float radius;
    private float progress;

    public ExplosionField(Context context) {
        super(context);
    }

    public void setOnAnimFinishListener(OnAnimFinishListener onAnimFinishListener) {
        this.onAnimFinishListener = onAnimFinishListener;
    }

    /**
     * Starts the explosion of the given view over the activity's content.
     */
    public void explode(View view) {
        // A view that has not been laid out has no pixels to sample, and only an Activity has a
        // content root; in either case the overlay is skipped and finish is queued with post
        // instead of being called.
        if (view.getWidth() == 0 || view.getHeight() == 0 || !(getContext() instanceof Activity)) {
            post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        // Dots are drawn in this root's coordinates, so makeParticles subtracts the root's window
        // position from the view's.
        ViewGroup root = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        makeParticles(view, root);
        view.setVisibility(INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) getParent()).removeView(ExplosionField.this);
                finish();
            }
        });
        animator.start();
    }

    private void makeParticles(View view, View root) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] viewPos = new int[2];
        int[] rootPos = new int[2];
        view.getLocationInWindow(viewPos);
        root.getLocationInWindow(rootPos);
        int count = GRID * GRID;
        startX = new float[count];
        startY = new float[count];
        speedX = new float[count];
        speedY = new float[count];
        colors = new int[count];
        // For a 240×120 view the cells are 20×10 and the radius is 5; dot i = 13 (row 1, column 1)
        // samples pixel (30, 15).
        float cellW = view.getWidth() / (float) GRID;
        float cellH = view.getHeight() / (float) GRID;
        radius = Math.min(cellW, cellH) / 2;
        float reach = Math.max(view.getWidth(), view.getHeight());
        for (int i = 0; i < count; i++) {
            float x = (i % GRID + 0.5f) * cellW;
            float y = (i / GRID + 0.5f) * cellH;
            colors[i] = bitmap.getPixel((int) x, (int) y);
            startX[i] = viewPos[0] - rootPos[0] + x;
            startY[i] = viewPos[1] - rootPos[1] + y;
            // Each dot flies away from the view's centre, at its own speed.
            float power = reach * (0.5f + random.nextFloat());
            speedX[i] = (x / view.getWidth() - 0.5f) * power * 2;
            speedY[i] = (y / view.getHeight() - 0.5f) * power * 2;
        }
        // The colours are already copied into colors, so the bitmap is no longer needed.
        bitmap.recycle();
    }

    private void finish() {
        if (onAnimFinishListener != null) {
            onAnimFinishListener.onAnimFinsh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw before makeParticles has run.
        if (colors == null) {
            return;
        }
        // At progress 0.5 the alpha cap is 127 and the radius is 75% of its start; the min keeps
        // see-through pixels from turning opaque.
        int alpha = (int) (255 * (1 - progress));
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            paint.setAlpha(Math.min(alpha, Color.alpha(colors[i])));
            canvas.drawCircle(startX[i] + speedX[i] * progress, startY[i] + speedY[i] * progress,
                    radius * (1 - progress * 0.5f), paint);
        }
    }
}
