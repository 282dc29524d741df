/*
 * Creates one click-reporting ImageView per image in setList and starts loading each URL through
 * BitmapUtils. onMeasure and onLayout then place them. A single image is sized from its declared
 * width and height. Several images share one square cell size of a third of the width, placed by
 * index in rows of columns(). onMeasure reads the list for the single-image case, so setList must
 * come before measuring.
 */
package com.elmenia.app.friend.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmenia.app.friend.bean.ThesisImages;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Images of a post: one image alone keeps its aspect ratio at up to two thirds of the width;
 * several are square cells, three to a row (two when there are four).
 */
public class MultiImageView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<ThesisImages> list;
    private OnItemClickListener onItemClickListener;
    private final BitmapUtils bitmapUtils;
    /**
     * Four dp in pixels; at density 3 this is 12.
     */
    private final int gap;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapUtils = new BitmapUtils(context);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<ThesisImages> list) {
        this.list = list;
        removeAllViews();
        // Expects a non-null list. Every call replaces all earlier image views.
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.rgb(0xe0, 0xe0, 0xe0));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(imageView);
            bitmapUtils.display(imageView, list.get(i).getCircleImage());
        }
        // New children need a new measure and layout pass.
        requestLayout();
    }

    private int columns() {
        // Four images form a 2×2 grid; any other count uses three columns.
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            // With width 900, w is 600. A 1000×3000 image has ratio 3, held to 2, so h is 1200. A
            // 2000×1000 image has ratio 0.5, so h is 300.
            int w = width * 2 / 3;
            int h = w;
            float imageWidth = parse(list.get(0).getCircleImageWidth());
            float imageHeight = parse(list.get(0).getCircleImageHeight());
            // A missing or unreadable size leaves the image square.
            if (imageWidth > 0 && imageHeight > 0) {
                // Very tall or very wide images are held to a 1:2 or 2:1 box.
                float ratio = Math.max(0.5f, Math.min(2f, imageHeight / imageWidth));
                h = (int) (w * ratio);
            }
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (count > 1) {
            // Cells are always a third of the width, even with two columns. With width 900 and gap
            // 12 the cell is 292.
            int cell = (width - 2 * gap) / 3;
            // Rounds up: five images in three columns give 2 rows, and height 2 × 292 + 12 = 596.
            int rows = (count + columns() - 1) / columns();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            height = rows * cell + (rows - 1) * gap;
        }
        // With no children the height is 0.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Column and row come from the index. With four images, index 2 lands at column 0, row
            // 1.
            int left = (i % columns()) * (child.getMeasuredWidth() + gap);
            int top = (i / columns()) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * A null string throws NullPointerException and a bad one NumberFormatException. Both are
     * RuntimeExceptions, so both give 0.
     */
    private static float parse(String number) {
        try {
            return Float.parseFloat(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
