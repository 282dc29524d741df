package com.elmenia.app.movement.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmenia.app.activity.BaseActivity;

/**
 * Pager adapter for an image carousel: one page per data entry, each showing the image at
 * getUrl(index). Page taps go to itemClick and page changes to onViewPagerPageSelected.
 */
public abstract class LoopViewPagerAdapter extends PagerAdapter {
    private final BaseActivity activity;

    public LoopViewPagerAdapter(BaseActivity activity, ViewPager viewPager) {
        this.activity = activity;
        // One listener slot per pager, so a new adapter replaces the old adapter's listener.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onViewPagerPageSelected(position);
            }
        });
    }

    public abstract String getUrl(int index);

    public abstract int getDataSize();

    public abstract void itemClick(int vp_position);

    public abstract void onViewPagerPageSelected(int vp_position);

    @Override
    public int getCount() {
        return getDataSize();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        activity.getmBitmapUtils().display(imageView, getUrl(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(position);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
