/*
 * Lists a user's posts on a detail screen, one ListView row per DynamicListBean. Each row shows
 * the author's icon and name from the single TalentInfoBean given to the constructor, plus the
 * post's hit count, text, time and a row of up to three images. Tapping an image hands that post's
 * image URLs to MyImagePagerActivity through imgclick. addDataToList appends or replaces posts
 * after construction.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.friend.bean.TalentInfoBean;
import com.elmenia.app.friend.bean.TelentDetail;
import com.elmenia.app.friend.widgets.ClickShowMoreLayout;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import utils.ScreenUtils;
import utils.ToastUtils;
import utils.ViewHolder;

public class TalentDetailAdapter extends BaseAdapter {
    private LinearLayout.LayoutParams linearparams;
    private Context context;
    /**
     * The constructor replaces this initializer with the caller's list, so addDataToList changes
     * that same list object.
     */
    private List<TelentDetail.DynamicListBean> listviewdata = new ArrayList<TelentDetail.DynamicListBean>();
    private ImageView iv;
    /**
     * Height of each row image in px; its width comes from the equal weights set in getView.
     */
    private int talentdetaillist_item_imglayout_Width = 0;
    private TalentInfoBean tb;

    private BitmapUtils bitmapUtils;

    /**
     * With dellastdata false the new posts are appended and the list refreshed; with true the old
     * posts are cleared first and notifyDataSetInvalidated is sent.
     */
    public void addDataToList(List<TelentDetail.DynamicListBean> listviewdata, boolean dellastdata) {
        if (!dellastdata) {
            this.listviewdata.addAll(listviewdata);
            notifyDataSetChanged();
        } else {
            this.listviewdata.clear();
            this.listviewdata.addAll(listviewdata);
            notifyDataSetInvalidated();

        }
    }

    public TalentDetailAdapter(List<TelentDetail.DynamicListBean> listviewdata, Context context, TalentInfoBean tb) {
        this.listviewdata = listviewdata;
        this.context = context;
        this.tb = tb;
        // Subtracts 30 raw px, not dp: on a 1080 px screen this gives (1080 - 30) / 3 = 350 px.
        talentdetaillist_item_imglayout_Width = (ScreenUtils.getScreenWidth(context) - 30) / 3;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
        linearparams = new LinearLayout.LayoutParams(talentdetaillist_item_imglayout_Width, talentdetaillist_item_imglayout_Width);
    }

    @Override
    public int getCount() {
        return listviewdata == null ? 0 : listviewdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.talentdetail_listivew_item, null);
        }


        TextView tv_talent_name = ViewHolder.get(convertView, R.id.talentdetaillist_item_talentnametv);
        TextView talentdetaillist_item_timetv = ViewHolder.get(convertView, R.id.talentdetaillist_item_timetv);
        TextView talentdetaillist_item_browsenumbertv = ViewHolder.get(convertView, R.id.talentdetaillist_item_browsenumbertv);
        ClickShowMoreLayout talentdetaillist_item_content = ViewHolder.get(convertView, R.id.talentdetaillist_item_content);
        LinearLayout talentdetaillist_item_imglayout = ViewHolder.get(convertView, R.id.talentdetaillist_item_imglayout);
        CircleImageView talentdetaillist_item_icon = ViewHolder.get(convertView, R.id.talentdetaillist_item_icon);

        // Each bind clears the recycled row and builds exactly three new ImageViews.
        talentdetaillist_item_imglayout.removeAllViews();
        for (int i = 0 ; i < 3; i++){
            iv = new ImageView(context);
            // All three slots share this id, which imgclick's switch checks before opening the
            // pager.
            iv.setId(R.id.talentdetailitemimageview);
            // Slots past the post's image count stay INVISIBLE rather than GONE, so they keep
            // their width and one or two images still take a third each, left-aligned.
            iv.setVisibility(View.INVISIBLE);
            // Width 0 with weight 1 splits the row into three equal columns.
            linearparams = new LinearLayout.LayoutParams(0, talentdetaillist_item_imglayout_Width);
            linearparams.weight = 1.0f;
            if (i == 1){
                // Only the middle slot gets 5 px on each side, which makes the gaps between the
                // columns.
                linearparams.setMargins(5,0,5,0);
            }else{
                linearparams.setMargins(0,0,0,0);
            }
            // Example: a post with two images shows slots 0 and 1; slot 2 stays invisible and gets
            // no listener.
            if (i < listviewdata.get(position).getThesisImages().size()) {
                iv.setVisibility(View.VISIBLE);
                bitmapUtils.display(iv,listviewdata.get(position).getThesisImages().get(i));
                // The listener stores the post position and the image index for the pager.
                iv.setOnClickListener(new imgclick(position,i));
            }

            iv.setLayoutParams(linearparams);
            talentdetaillist_item_imglayout.addView(iv);
        }



        // The author's icon and name are the same on every row and are set only when tb is given.
        if (tb != null) {
            bitmapUtils.display(talentdetaillist_item_icon, tb.getUserIcon());
            tv_talent_name.setText(tb.getUserName());
        }
        // The hit count is shown followed by "阅读".
        talentdetaillist_item_browsenumbertv.setText(listviewdata.get(position).getHit() + "阅读");
        talentdetaillist_item_content.setText(listviewdata.get(position).getThesisContent());
        talentdetaillist_item_timetv.setText(listviewdata.get(position).getThesisTime());


        return convertView;
    }
    /**
     * Click handler for a row image; the one-argument constructor leaves imgposition at 0, the
     * first image.
     */
    private class imgclick implements View.OnClickListener {
        int position;
        int imgposition;

        public imgclick(int position, int imgposition) {
            this.position = position;
            this.imgposition = imgposition;
        }
        public imgclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.talentdetailitemimageview:
                    // Copies the post's image URLs into a new ArrayList for the pager.
                    ArrayList<String> imgUrls = new ArrayList<String>();
                    for (int i = 0 ; i < listviewdata.get(position).getThesisImages().size() ; i++){
                        imgUrls.add(listviewdata.get(position).getThesisImages().get(i));
                    }

                    ToastUtils.show(context, "点了第" + (position + 1) + "个item的第" + (imgposition + 1) + "张图片");
                    // Overwrites the pager's shared size with the tapped view's measured size on
                    // every tap.
                    MyImagePagerActivity.imageSize = new ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                    MyImagePagerActivity.startImagePagerActivity(context, imgUrls, imgposition);
                    break;
            }
        }
    }
}
