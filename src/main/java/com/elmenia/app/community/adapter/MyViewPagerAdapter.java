/*
 * Lays out a list of HotPlate sections as a paged grid, eight sections per ViewPager page, and
 * reports taps on a section to a registered listener. getCount decides how many pages exist from
 * the list size, and instantiateItem inflates one page and fills its eight slots from the matching
 * slice of the list. Because getItemPosition always answers POSITION_NONE, a notifyDataSetChanged
 * call makes the pager drop and rebuild every page, so changes to the list show up after a notify.
 * The click listener is shared by all slots of all pages and is read only when a slot is tapped.
 */
package com.elmenia.app.community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.community.bean.HotPlate;
import com.lidroid.xutils.BitmapUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    /**
     * Used to inflate each page layout and to build the BitmapUtils that loads section icons.
     */
    private Context context;
    /**
     * Record of the container and position from the most recent instantiateItem call; both are
     * overwritten on every page creation.
     */
    private ViewGroup container;
    private int position;
    /**
     * Sections to show; page p shows the items with indices 8p through 8p+7.
     */
    private List<HotPlate> mList;

    public MyViewPagerAdapter(Context context, List<HotPlate> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Page count is the list size divided by eight, rounded up: 16 items give 2 pages, 17
        // items give 16/8 + 1 = 3 pages, and an empty or null list gives 0 pages.
        return mList == null ? 0 : mList.size() % 8 == 0 ? mList.size() / 8
                : mList.size() / 8 + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged destroy and re-instantiate
        // all pages instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, since instantiateItem returns the inflated view
        // itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        this.container = container;
        this.position = position;
        View view = View.inflate(context, R.layout.community_pager_item, null);
        // The page's view id is set to its page index.
        view.setId(position);
        // Each of the eight blocks fills slot ll(k+1) with item 8p+k only if that index exists.
        // For example, with 10 items page 1 fills ll1 and ll2 from indices 8 and 9, and ll3 to ll8
        // stay as inflated with no text, icon or click handler.
        if (position * 8 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll1).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll1).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8).getSectionTitle());
            // The icon is made visible only for slots that hold an item, so unused slots on the
            // last page keep the layout's default visibility.
            roundImageView.setVisibility(View.VISIBLE);
            // An icon is loaded only when the section has a non-empty image string; otherwise the
            // circle view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(mList.get(position * 8).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView,mList.get(position * 8).getSectionImage());
            }
            // The handler hands the whole HotPlate to the listener, so a listener must already be
            // registered before any slot is tapped.
            view.findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8));

                }
            });
        }
        // Same fill pattern as the first slot, shifted by one index; the following blocks repeat
        // it for offsets 2 through 7.
        if (position * 8 + 1 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll2).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll2).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8 + 1).getSectionTitle());
            roundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position * 8 + 1).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView, mList.get(position * 8 + 1).getSectionImage());
            }
            view.findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8 + 1));

                }
            });
        }
        if (position * 8 + 2 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll3).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll3).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8 + 2).getSectionTitle());
            roundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position * 8 + 2).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView, mList.get(position * 8 + 2).getSectionImage());
            }
            view.findViewById(R.id.ll3).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8 + 2));

                }
            });
        }

        if (position * 8 + 3 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll4).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll4).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8 + 3).getSectionTitle());
            roundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position * 8 + 3).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView, mList.get(position * 8 + 3).getSectionImage());
            }
            view.findViewById(R.id.ll4).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8 + 3));

                }
            });
        }

        if (position * 8 + 4 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll5).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll5).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8 + 4).getSectionTitle());
            roundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position * 8 + 4).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView, mList.get(position * 8 + 4).getSectionImage());
            }
            view.findViewById(R.id.ll5).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8 + 4));

                }
            });
        }
        if (position * 8 + 5 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll6).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll6).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8 + 5).getSectionTitle());
            roundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position * 8 + 5).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView, mList.get(position * 8 + 5).getSectionImage());
            }
            view.findViewById(R.id.ll6).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8 + 5));

                }
            });
        }

        if (position * 8 + 6 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll7).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll7).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8 + 6).getSectionTitle());
            roundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position * 8 + 6).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView, mList.get(position * 8 + 6).getSectionImage());
            }
            view.findViewById(R.id.ll7).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8 + 6));

                }
            });
        }
        // Eighth and last slot of the page; offset 7 is the highest, matching the eight-per-page
        // count in getCount.
        if (position * 8 + 7 < mList.size()) {
            final CircleImageView roundImageView = (CircleImageView) view.findViewById(R.id.ll8).findViewById(R.id.iv);
            final TextView tv = (TextView) view.findViewById(R.id.ll8).findViewById(R.id.tv);
            tv.setText(mList.get(position * 8 + 7).getSectionTitle());
            roundImageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mList.get(position * 8 + 7).getSectionImage())) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.display(roundImageView, mList.get(position * 8 + 7).getSectionImage());
            }
            view.findViewById(R.id.ll8).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onViewPagerItemClickListener.onViewPagerItemClick(mList.get(position * 8 + 7));

                }
            });
        }
        // The page is attached to the container here and removed again in destroyItem.
        container.addView(view);
        return view;
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared by passing null.
     */
    public void setonViewPagerItemClickListener(
            OnViewPagerItemClickListener itemClickListener) {
        if (itemClickListener != null) {
            this.onViewPagerItemClickListener = itemClickListener;
        }
    }

    private OnViewPagerItemClickListener onViewPagerItemClickListener;

    /**
     * Callback for taps on a section slot; receives the HotPlate shown in that slot.
     */
    public interface OnViewPagerItemClickListener {
        void onViewPagerItemClick(HotPlate bean);
    }
}
