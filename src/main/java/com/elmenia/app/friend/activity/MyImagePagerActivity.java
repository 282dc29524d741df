/*
 * Opens a full-screen pager over image URLs. startImagePagerActivity puts the URL list and start
 * index into the Intent, and initView builds the layout in code: a black frame holding the pager
 * and a counter at the bottom centre. setView then reads the extras and installs an adapter that
 * makes one ImageView per page, loaded through the base activity's mBitmapUtils. setListener keeps
 * the counter in step with the selected page, and setIsCanSwipe turns edge swipe-back off.
 */
package com.elmenia.app.friend.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of image URLs, opened at a given image, with "n/total" below.
 * A tap on an image closes it.
 */
public class MyImagePagerActivity extends BaseActivity {
    private static final String INTENT_IMGURLS = "imgurls";
    private static final String INTENT_POSITION = "position";
    /**
     * Measured size of the thumbnail that was tapped; callers set it before opening the pager.
     */
    public static ImageSize imageSize;

    private ViewPager viewPager;
    private TextView indicator;
    private List<String> imgUrls;

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position) {
        Intent intent = new Intent(context, MyImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes only that type, while
        // callers may pass any List.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        // The pager needs an id so its current page is saved and restored when the activity is
        // recreated.
        viewPager.setId(R.id.vw_image_pager);
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        // 16dp in pixels, e.g. 48 px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    protected void setView() {
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // Opened without the extra, the pager has zero pages and the counter stays blank.
        if (imgUrls == null) {
            imgUrls = new ArrayList<String>();
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(MyImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page loads its URL when the pager creates it; a page dropped by the pager
                // is loaded again when it is created anew.
                mBitmapUtils.display(imageView, imgUrls.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Adding the view to the container is the adapter's job; isViewFromObject then
                // matches it to the returned object by identity.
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
        });
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        // ViewPager clamps an index that is out of range, so the counter reads getCurrentItem back
        // instead of using position: position 9 with 3 URLs shows "3/3".
        viewPager.setCurrentItem(position);
        showIndicator(viewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // position is zero-based, so the first page shows "1/total".
        indicator.setText(imgUrls.isEmpty() ? "" : (position + 1) + "/" + imgUrls.size());
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    @Override
    public boolean setIsCanSwipe() {
        return false;
    }
}
