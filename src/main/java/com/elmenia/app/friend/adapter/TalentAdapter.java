/*
 * Backs a ranked user list in a ListView, one row per TalentBean. getView fills each row with the
 * avatar, name, like and image counts, level text, a follow-or-chat button and a rank badge for
 * the first three rows, and initImages builds a strip of thumbnails. upDateData lets follow
 * changes made elsewhere, delivered as a FriendEvent, flip the matching row's isAttention flag and
 * redraw. Avatars and thumbnails share one BitmapUtils from the constructor, with the same
 * placeholder for loading and failure.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.friend.bean.TalentBean;
import com.elmenia.app.view.UserLVTextView;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ScreenUtils;
import utils.SharePreferenceUtils;
import utils.UserHandleUtil;
import utils.Utils;
import utils.ViewHolder;

/**
 * @Description: 达人榜单
 */
public class TalentAdapter extends BaseAdapter {

    private Map<String, Object> fmap = new HashMap<>();
    private Context mContext;
    private List<TalentBean> datas;
    /**
     * Read once in the constructor; initImages derives the thumbnail size from it.
     */
    private int screenWidth;//屏幕宽度，用于设置图片的尺寸
    BitmapUtils bitmapUtils;
    private OnFocusClickListener onFocusClickListener;

    public TalentAdapter(Context mContext, List<TalentBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
        screenWidth = ScreenUtils.getScreenWidth(mContext);

        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
    }

    /**
     * Finds the first row whose user id equals the event's, sets isAttention to "1" on ADD or "0"
     * on DEL, refreshes and stops; nothing changes when getM() is not an empty string or no row
     * matches.
     */
    public void upDateData(FriendEvent friendEvent) {
        if (friendEvent.getM().equals("")) {
            for (int i = 0; i < datas.size(); i++) {

                if (friendEvent.getUserid().equals(datas.get(i).getUserUid())) {
                    switch (friendEvent.getFansType()) {
                        case ADD:

                            datas.get(i).setIsAttention("1");
                            break;
                        case DEL:

                            datas.get(i).setIsAttention("0");
                            break;
                    }
                    // The refresh runs for a matched row even if the fans type is neither ADD nor
                    // DEL.
                    notifyDataSetChanged();
                    return;
                }
            }

        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a user when the data changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Recycled rows are reused as they are; every child view below is rebound for each row so
        // no earlier row's data stays visible.
        if (view == null) {
            view = View.inflate(mContext, R.layout.friend_talent_item_layout, null);
        }


        UserLVTextView userLVTextView = ViewHolder.get(view, R.id.userGrade);
        ImageView iv_rank = ViewHolder.get(view, R.id.iv_rank);
        CircleImageView iv_talent_icon = ViewHolder.get(view, R.id.iv_talent_icon);
        TextView tv_talent_name = ViewHolder.get(view, R.id.tv_talent_name);
        TextView tv_talent_detail = ViewHolder.get(view, R.id.tv_talent_detail);
        ImageView iv_talent_focus = ViewHolder.get(view, R.id.iv_talent_focus);
        LinearLayout ll_images = ViewHolder.get(view, R.id.ll_images);

        bitmapUtils.display(iv_talent_icon, datas.get(i).getUserIcon());
        tv_talent_name.setText(datas.get(i).getUserName());
        tv_talent_detail.setText("被赞" + datas.get(i).getUserFavour() + " | " + datas.get(i).getUserImagesnumber() + "张图片");
        final String pid = datas.get(i).getUserUid();
        final String attention = datas.get(i).getIsAttention();
        // The button is hidden only on the logged-in user's own row; when logged out it shows on
        // all rows and the click handler asks for login.
        if (SharePreferenceUtils.getIsLogin(mContext)) {
            if (datas.get(i).getUserUid().equals(LoginActivity.getUserInfo().getUserUID())) {
                iv_talent_focus.setVisibility(View.GONE);
            } else {
                iv_talent_focus.setVisibility(View.VISIBLE);
            }
        } else {
            iv_talent_focus.setVisibility(View.VISIBLE);
        }

        userLVTextView.setText(datas.get(i).getUserSex(), datas.get(i).getUserGrade());
        // "1" means already followed, and the same button then opens chat; any other value shows
        // the follow icon.
        if (attention.equals("1")) {
            iv_talent_focus.setImageResource(R.drawable.myfans_chat_selector);
        } else {
            iv_talent_focus.setImageResource(R.drawable.myfans_focus_selector);
        }

        // pid and attention are captured at bind time, so a tap acts on the state shown when the
        // row was last bound.
        iv_talent_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be a BaseActivity for this cast; checkLogin(true) gates both
                // actions.
                if (((BaseActivity) mContext).checkLogin(true)) {
                    if ("0".equals(attention)) {
                        // The row is not changed here; its icon switches only once isAttention
                        // changes, as upDateData does, and the row is rebound.
                        UserHandleUtil.ChangeFocus(pid, "Follow", null);

                    } else if ("1".equals(attention)) {
                        // The chat partner's id, name and icon come straight from this row's bean.
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        ChatUsersBean chatUsersBean = new ChatUsersBean();
                        chatUsersBean.setUserId(datas.get(i).getUserUid());
                        chatUsersBean.setUserName(datas.get(i).getUserName());
                        chatUsersBean.setUserIcon(datas.get(i).getUserIcon());
                        mContext.startActivity(intent.putExtra("chatUsersBean", chatUsersBean));
                    }
                }
            }
        });

        initImages(i, ll_images);
        // Rows 0, 1 and 2 get the first, second and third rank icons; every other row hides the
        // badge so a recycled view does not keep an old one.
        if (i == 0) {
            iv_rank.setImageResource(R.mipmap.icon_rank_one);
            iv_rank.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            iv_rank.setImageResource(R.mipmap.icon_rank_two);
            iv_rank.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            iv_rank.setImageResource(R.mipmap.icon_rank_three);
            iv_rank.setVisibility(View.VISIBLE);
        } else {
            iv_rank.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Rebuilds the thumbnail strip on every bind: it sets the container margins (10dp sides, 5dp
     * top and bottom), clears old children, then adds one square ImageView per non-empty
     * "#"-separated URL from getUserImages.
     */
    private void initImages(final int i, LinearLayout ll_images) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_images.getLayoutParams();
        layoutParams.leftMargin = Utils.dip2px(mContext, 10);
        layoutParams.rightMargin = Utils.dip2px(mContext, 10);
        layoutParams.topMargin = Utils.dip2px(mContext, 5);
        layoutParams.bottomMargin = Utils.dip2px(mContext, 5);

        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        ll_images.removeAllViews();
        // Example: "a.jpg#b.jpg#" splits into two entries because split drops trailing empty
        // strings, while "#a.jpg" gives an empty first entry that the loop skips.
        final String[] img = datas.get(i).getUserImages().split("#");
        int imagesize = img.length;
        for (int j = 0; j < imagesize; j++) {

            if (!img[j].equals("")) {
                final ImageView imageView = new ImageView(mContext);
                // The view is added before its params are read, because addView gives it the
                // LinearLayout params that the cast below needs.
                ll_images.addView(imageView);
                final LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Every thumbnail except index 3 gets a 5dp right gap, so a row of four ends
                // against the container's right margin.
                if (j != 3) {
                    imgLayoutParams.rightMargin = Utils.dip2px(mContext, 5);
                }
                final int finalJ = j;

                // The side is a quarter of the screen minus 35dp, which is the 20dp of container
                // margins plus three 5dp gaps; at 1080 px and density 3, (1080 - 105) / 4 = 243
                // px.
                imgLayoutParams.width = (screenWidth - Utils.dip2px(mContext, 35)) / 4;
                imgLayoutParams.height = (screenWidth - Utils.dip2px(mContext, 35)) / 4;

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bitmapUtils.display(imageView, img[j]);


                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pager's shared image size comes from the first thumbnail tapped and
                        // is kept for later taps.
                        if (MyImagePagerActivity.imageSize == null) {
                            MyImagePagerActivity.imageSize = new ImageSize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                        }
                        // The full split array goes to the pager, empty entries included, so
                        // finalJ points at the same entry that was tapped.
                        MyImagePagerActivity.startImagePagerActivity(mContext, Arrays.asList(img), finalJ);
                    }
                });

                // Reassigning the edited params applies the new size and margin to the view.
                imageView.setLayoutParams(imgLayoutParams);
            }

        }
        ll_images.setLayoutParams(layoutParams);
    }


    public interface OnFocusClickListener {
        void onFocusClick(int position, String uid);
    }

    public void setOnFocusClickListener(OnFocusClickListener onFocusClickListener) {
        this.onFocusClickListener = onFocusClickListener;

    }
}
