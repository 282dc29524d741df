/*
 * Renders a news feed into a list with four row layouts: tagged items (ad, activity or
 * recommendation), one-picture articles, three-picture articles and a refresh line.
 * getItemViewType picks a layout from each item's picnum and showtag. getView maps the row
 * position to a data index that skips the line row, reuses convertView only when its tag is the
 * matching holder class, and fills text and images through Universal Image Loader. setRefreshData
 * positions the line row. Picture clicks open MyImagePagerActivity with the item's '#'-separated
 * image list, starting at the tapped index.
 */
package com.elmenia.app.movement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.movement.bean.FocusNewsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

import utils.TimeFormatUtils;

/**
 * Feed adapter with four row kinds. When refreshPosition is not -1, the row at that position is a
 * "read up to here" line, one row more than the items.
 */
public class FocusAdapter extends BaseAdapter {
    private Context mContext;
    private List<FocusNewsBean> datas;
    private static final int ADTYPE = 0;
    private static final int ONEPICTYPE = 1;
    private static final int THRPICTYPE = 2;
    private static final int LINETYPE = 3;
    /**
     * Holds the last computed view type across calls; when picnum or showtag is empty,
     * getItemViewType returns whatever the previous call left here, or ADTYPE (0) if there was no
     * previous call.
     */
    private int result;
    private String readTime;
    /**
     * -1 means there is no line row; any other value is the row position where the line appears.
     */
    private int refreshPosition = -1;

    public FocusAdapter(Context mContext, List<FocusNewsBean> datas) {
        this.mContext = mContext;
        this.datas = datas;

    }

    /**
     * Only stores the two values; getCount, getItemViewType and getView read them the next time
     * they run.
     */
    public void setRefreshData(int refreshPosition, String time) {
        this.refreshPosition = refreshPosition;
        this.readTime = time;
    }

    @Override
    public int getCount() {
        // For example, with 10 items and refreshPosition 3, the list shows 11 rows: items 0 to 2,
        // then the line, then items 3 to 9.
        return refreshPosition == -1 ? datas.size() : datas.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * An instance field rather than a local, so it is recomputed at the start of every getView
     * call before any use.
     */
    int dataIndex = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder1 viewHolder1;
        final ViewHolder2 viewHolder2;
        final ViewHolder3 viewHolder3;
        ViewHolder4 viewHolder4;

        // rows after the "refresh" line are shifted by one against the data index
        if (refreshPosition == -1) {
            dataIndex = position;
        } else {
            // With refreshPosition 3, row 2 reads item 2, row 5 reads item 4, and row 3 (the line
            // itself) falls through to 0, which the line layout never reads.
            if (refreshPosition > position) {
                dataIndex = position;
            } else {
                if (refreshPosition < position && position > 0) {
                    dataIndex = position - 1;
                } else {
                    dataIndex = 0;
                }
            }
        }
        switch (type) {
            case ADTYPE: {
                if (convertView == null) {
                    viewHolder3 = new ViewHolder3();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_adstype, null);
                    viewHolder3.focus_tv_adsType_title = (TextView) convertView.findViewById(R.id.focus_tv_adsType_title);
                    viewHolder3.focus_iv_adsType = (ImageView) convertView.findViewById(R.id.focus_iv_adsType);
                    viewHolder3.tv_focus_category = (TextView) convertView.findViewById(R.id.tv_focus_category);
                    convertView.setTag(viewHolder3);
                } else if (!((convertView.getTag().getClass().getSimpleName()).equals("ViewHolder3"))) {
                    viewHolder3 = new ViewHolder3();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_adstype, null);
                    viewHolder3.focus_tv_adsType_title = (TextView) convertView.findViewById(R.id.focus_tv_adsType_title);
                    viewHolder3.focus_iv_adsType = (ImageView) convertView.findViewById(R.id.focus_iv_adsType);
                    viewHolder3.tv_focus_category = (TextView) convertView.findViewById(R.id.tv_focus_category);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                }

                // The empty-list guard avoids calling get(0) on an empty list.
                if (datas.size() > 0) {
                    if (!TextUtils.isEmpty(datas.get(dataIndex).getSubject())) {
                        viewHolder3.focus_tv_adsType_title.setText(datas.get(dataIndex).getSubject());
                        // showtag "1", "2" and "3" label the row as ad, activity or
                        // recommendation; any other value leaves the label text unchanged.
                        if ("1".equals(datas.get(dataIndex).getShowtag())) {
                            viewHolder3.tv_focus_category.setText("广告");
                        }
                        if ("2".equals(datas.get(dataIndex).getShowtag())) {
                            viewHolder3.tv_focus_category.setText("活动");
                        }
                        if ("3".equals(datas.get(dataIndex).getShowtag())) {
                            viewHolder3.tv_focus_category.setText("推荐");
                        }
                    }
                    if (!TextUtils.isEmpty(datas.get(dataIndex).getImages())) {
                        ImageLoader.getInstance().displayImage(datas.get(dataIndex).getImages(), viewHolder3.focus_iv_adsType);
                    }
                }
                break;
            }
            case ONEPICTYPE: {
                if (convertView == null) {
                    viewHolder1 = new ViewHolder1();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_onetype, null);
                    viewHolder1.focus_tv_oneTypeTitle = (TextView) convertView.findViewById(R.id.focus_tv_oneTypeTitle);
                    viewHolder1.focus_tv_onType_time = (TextView) convertView.findViewById(R.id.focus_tv_onType_time);
                    viewHolder1.focus_iv_oneType = (ImageView) convertView.findViewById(R.id.focus_iv_oneType);
                    convertView.setTag(viewHolder1);
                } else if (!((convertView.getTag().getClass().getSimpleName()).equals("ViewHolder1"))) {
                    viewHolder1 = new ViewHolder1();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_onetype, null);
                    viewHolder1.focus_tv_oneTypeTitle = (TextView) convertView.findViewById(R.id.focus_tv_oneTypeTitle);
                    viewHolder1.focus_tv_onType_time = (TextView) convertView.findViewById(R.id.focus_tv_onType_time);
                    viewHolder1.focus_iv_oneType = (ImageView) convertView.findViewById(R.id.focus_iv_oneType);
                    convertView.setTag(viewHolder1);
                } else {
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                }
                // The shared static image size is set once, from the first picture row that is
                // bound, and is never replaced by later rows.
                if (MyImagePagerActivity.imageSize == null) {
                    MyImagePagerActivity.imageSize = new ImageSize(viewHolder1.focus_iv_oneType.getMeasuredWidth(), viewHolder1.focus_iv_oneType.getMeasuredHeight());
                }

                if (datas.size() > 0) {
                    if (!TextUtils.isEmpty(datas.get(dataIndex).getSubject())) {
                        viewHolder1.focus_tv_oneTypeTitle.setText(datas.get(dataIndex).getSubject());
                    }
                    // The byline is written only when both author and hits are present; for
                    // example, author X with hits 120 shows "X" followed by spaces and "120阅读".
                    if (!TextUtils.isEmpty(datas.get(dataIndex).getAuthor()) && !TextUtils.isEmpty(datas.get(dataIndex).getHits())) {
                        viewHolder1
                                .focus_tv_onType_time.setText(datas.get(dataIndex).getAuthor() + "       " + datas.get(dataIndex).getHits() + "阅读");
                    }
                    if (!TextUtils.isEmpty(datas.get(dataIndex).getImages())) {
                        // A one-picture row opens the pager at index 0 with the full images string
                        // split on '#'.
                        viewHolder1.focus_iv_oneType.setOnClickListener(new PhotoClickListener(0, datas.get(dataIndex).getImages()));
                        ImageLoader.getInstance().displayImage(datas.get(dataIndex).getImages(), viewHolder1.focus_iv_oneType);
                    }
                }
                break;
            }
            case THRPICTYPE: {
                if (convertView == null) {
                    viewHolder2 = new ViewHolder2();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_threetype, null);
                    viewHolder2.focus_tv_ThreeTypeTitle = (TextView) convertView.findViewById(R.id.focus_tv_ThreeTypeTitle);
                    viewHolder2.focus_tv_ThreeTypeAuthor = (TextView) convertView.findViewById(R.id.focus_tv_ThreeTypeAuthor);
                    viewHolder2.focus_tv_ThreeTypeTime = (TextView) convertView.findViewById(R.id.focus_tv_ThreeTypeTime);
                    viewHolder2.focus_iv_ThreeType1 = (ImageView) convertView.findViewById(R.id.focus_iv_ThreeType1);
                    viewHolder2.focus_iv_ThreeType2 = (ImageView) convertView.findViewById(R.id.focus_iv_ThreeType2);
                    viewHolder2.focus_iv_ThreeType3 = (ImageView) convertView.findViewById(R.id.focus_iv_ThreeType3);
                    convertView.setTag(viewHolder2);
                } else if (!((convertView.getTag().getClass().getSimpleName()).equals("ViewHolder2"))) {
                    viewHolder2 = new ViewHolder2();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_threetype, null);
                    viewHolder2.focus_tv_ThreeTypeTitle = (TextView) convertView.findViewById(R.id.focus_tv_ThreeTypeTitle);
                    viewHolder2.focus_tv_ThreeTypeAuthor = (TextView) convertView.findViewById(R.id.focus_tv_ThreeTypeAuthor);
                    viewHolder2.focus_tv_ThreeTypeTime = (TextView) convertView.findViewById(R.id.focus_tv_ThreeTypeTime);
                    viewHolder2.focus_iv_ThreeType1 = (ImageView) convertView.findViewById(R.id.focus_iv_ThreeType1);
                    viewHolder2.focus_iv_ThreeType2 = (ImageView) convertView.findViewById(R.id.focus_iv_ThreeType2);
                    viewHolder2.focus_iv_ThreeType3 = (ImageView) convertView.findViewById(R.id.focus_iv_ThreeType3);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                if (MyImagePagerActivity.imageSize == null) {
                    MyImagePagerActivity.imageSize = new ImageSize(viewHolder2.focus_iv_ThreeType1.getMeasuredWidth(), viewHolder2.focus_iv_ThreeType1.getMeasuredHeight());
                }
                // Unlike the other layouts, this branch sets its texts without emptiness checks.
                viewHolder2.focus_tv_ThreeTypeTitle.setText(datas.get(dataIndex).getSubject());
                viewHolder2.focus_tv_ThreeTypeAuthor.setText(datas.get(dataIndex).getAuthor() + "       " + datas.get(dataIndex).getHits() + "阅读");
                // lastpost is turned into a long by TimeFormatUtils and then formatted back into
                // display text by the same utility.
                long detalTime = TimeFormatUtils.getLong(datas.get(dataIndex).getLastpost());
                viewHolder2.focus_tv_ThreeTypeTime.setText(TimeFormatUtils.format(detalTime));
                // For "a.jpg#b.jpg#c.jpg" the split gives three parts, each shown in its own slot
                // and clickable at index 0, 1 or 2; with fewer than three parts, no image or
                // listener is set on this row.
                if (datas.get(dataIndex).getImages().split("#").length >= 3) {
                    ImageLoader.getInstance().displayImage(datas.get(dataIndex).getImages().split("#")[0], viewHolder2.focus_iv_ThreeType1);
                    ImageLoader.getInstance().displayImage(datas.get(dataIndex).getImages().split("#")[1], viewHolder2.focus_iv_ThreeType2);
                    ImageLoader.getInstance().displayImage(datas.get(dataIndex).getImages().split("#")[2], viewHolder2.focus_iv_ThreeType3);
                    viewHolder2.focus_iv_ThreeType1.setOnClickListener(new PhotoClickListener(0, datas.get(dataIndex).getImages()));

                    viewHolder2.focus_iv_ThreeType2.setOnClickListener(new PhotoClickListener(1, datas.get(dataIndex).getImages()));

                    viewHolder2.focus_iv_ThreeType3.setOnClickListener(new PhotoClickListener(2, datas.get(dataIndex).getImages()));
                }

                break;
            }
            case LINETYPE: {
                if (convertView == null) {
                    viewHolder4 = new ViewHolder4();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_linestype, null);
                    viewHolder4.tv_movement_focus_line = (TextView) convertView.findViewById(R.id.tv_movement_focus_line);
                    convertView.setTag(viewHolder4);
                } else if (!((convertView.getTag().getClass().getSimpleName()).equals("ViewHolder4"))) {
                    viewHolder4 = new ViewHolder4();
                    convertView = View.inflate(mContext, R.layout.movement_focus_layout_item_linestype, null);
                    viewHolder4.tv_movement_focus_line = (TextView) convertView.findViewById(R.id.tv_movement_focus_line);
                    convertView.setTag(viewHolder4);
                } else {
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                }
                // readTime comes from setRefreshData and is placed before the fixed "read up to
                // here, tap to refresh" text.
                viewHolder4.tv_movement_focus_line.setText(readTime + "看到了这里  点击刷新");

                break;
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants, 0 through 3, because the list keeps a separate
        // recycling pool for each type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // The line row is checked first, so that row never reads datas; this is what lets getCount
        // exceed datas.size() by one.
        if (position == refreshPosition) {
            result = LINETYPE;
        } else {
            // Past the line row, a row shows the item before it, as in getView.
            int index = refreshPosition != -1 && position > refreshPosition ? position - 1 : position;
            String picnum = datas.get(index).getPicnum();
            String showtag = datas.get(index).getShowtag();
            // A non-"0" showtag makes the row ADTYPE whatever its picnum; with showtag "0", a
            // picnum of "3" or more gives THRPICTYPE and anything lower, such as "1", gives
            // ONEPICTYPE. parseInt throws if picnum is not a number.
            if (!TextUtils.isEmpty(picnum) && !TextUtils.isEmpty(showtag)) {
                if (!"0".equals(showtag)) {
                    result = ADTYPE;
                } else {
                    if (Integer.parseInt(picnum) >= 3) {
                        result = THRPICTYPE;
                    } else {
                        result = ONEPICTYPE;
                    }
                }
            }
        }
        return result;
    }

    /**
     * ViewHolder1 serves ONEPICTYPE, ViewHolder2 THRPICTYPE, ViewHolder3 ADTYPE and ViewHolder4
     * LINETYPE; getView matches recycled views by these exact class names, so renaming a holder
     * makes every row re-inflate.
     */
    class ViewHolder1 {
        TextView focus_tv_oneTypeTitle;
        ImageView focus_iv_oneType;
        TextView focus_tv_onType_time;
    }

    class ViewHolder2 {
        TextView focus_tv_ThreeTypeTitle;
        TextView focus_tv_ThreeTypeAuthor;
        TextView focus_tv_ThreeTypeTime;
        ImageView focus_iv_ThreeType1;
        ImageView focus_iv_ThreeType2;
        ImageView focus_iv_ThreeType3;
    }

    class ViewHolder3 {
        ImageView focus_iv_adsType;
        TextView focus_tv_adsType_title;
        TextView tv_focus_category;


    }

    class ViewHolder4 {
        TextView tv_movement_focus_line;

    }

    /**
     * Splits the images string once, at construction, so each click opens the pager with the list
     * as it was when the row was bound.
     */
    class PhotoClickListener implements View.OnClickListener {


        final List<String> imagelist = new ArrayList<>();
        int position;
        String images;

        public PhotoClickListener(int position, String images) {
            this.position = position;
            this.images = images;
            // String.split drops trailing empty parts, so "a#b#" yields two images, not three.
            String[] imgs = images.split("#");
            for (int i = 0; i < imgs.length; i++) {
                imagelist.add(imgs[i]);
            }
        }

        @Override
        public void onClick(View view) {

            // Starts the pager from the adapter's context, with the tapped picture's index as the
            // first page shown.
            MyImagePagerActivity.startImagePagerActivity(mContext, imagelist, position);
        }
    }
}
