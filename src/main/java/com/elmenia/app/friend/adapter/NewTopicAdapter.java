/*
 * Shows a feed of posts in a RecyclerView, one row per NewThesisBean plus an optional trailing
 * load-more footer row. Each row carries the author, text, address, pictures or a video cover,
 * likes and comments, and wires its buttons to network calls in UserHandleUtil and to other
 * screens. The posts list is the single shared state: it is held here, handed to the video
 * visibility calculator, and changed in place by setData, removeThisUserCircle, delcircle and
 * setFriendEvent, each of which then notifies the adapter. A scroll listener installed by the
 * constructor keeps the calculator told which rows are on screen, so it can decide which row's
 * video is active.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.activity.ShareAPP;
import com.elmenia.app.activity.UpDateUserSignActivity;
import com.elmenia.app.community.adapter.RecyclerViewAdapter;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.friend.activity.NearMovementActivity;
import com.elmenia.app.friend.activity.TopicActiveListActivity;
import com.elmenia.app.friend.activity.VideoPlayActivity;
import com.elmenia.app.friend.bean.FavourList;
import com.elmenia.app.friend.bean.NewThesisBean;
import com.elmenia.app.friend.bean.ReplyList;
import com.elmenia.app.friend.bean.ThesisImages;
import com.elmenia.app.friend.widgets.ClickShowMoreLayout;
import com.elmenia.app.friend.widgets.CommentListView;
import com.elmenia.app.friend.widgets.FavortLinearLayout;
import com.elmenia.app.friend.widgets.MultiImageView;
import com.elmenia.app.view.SoftInputDialog;
import com.elmenia.app.view.UserLVTextView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.volokh.danylo.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;
import com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import utils.L;
import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.OpenActivityUtil;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;
import utils.Utils;

public class NewTopicAdapter extends RecyclerView.Adapter {
    /**
     * View type code for a post row; onCreateViewHolder inflates the post layout for it.
     */
    private static int TYPE = 1;
    /**
     * View type code for the footer row, returned by getItemViewType only for the position just
     * past the last post.
     */
    private static int FOOTER = 0;
    private BaseActivity mcontext;
    private List<NewThesisBean> mDatas;
    private BitmapUtils bitmapUtils;
    private SoftInputDialog softInputDialog = null;
    private String currenttopicId;
    private Animation praiseAnim;
    private ShareAPP shareAPP;
    private OnItemClickListener onItemClickListener;
    private BitmapUtils loadIconUtils;
    /**
     * Either 0 or 1: the number of footer rows added to getItemCount, set once in the constructor
     * from showFooterView.
     */
    private int footer = 0;
    /**
     * When true the footer shows failedShowText with no spinner; when false it shows the loading
     * text with the spinner.
     */
    private boolean isFinish = false;
    private String failedShowText = "";
    /**
     * Tracks which visible row is the active one for video; it is built over the same mDatas
     * instance, so in-place edits to that list are seen by it.
     */
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator;
    private ItemsPositionGetter mItemsPositionGetter;
    /**
     * Last scroll state reported by onScrollStateChanged, passed to the calculator on each
     * onScrolled call.
     */
    private int mScrollState = 0;
    private LinearLayoutManager mLayoutManager;
    /**
     * Time of the last accepted like tap; shared by all rows, so a tap on any row within 700 ms of
     * the previous accepted tap is ignored.
     */
    private long mLasttime;

    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is cast and used for
     * first and last visible positions; the list passed in becomes the adapter's own list rather
     * than a copy.
     */
    public NewTopicAdapter(BaseActivity mcontext, List<NewThesisBean> mDatas, String currenttopicId, RecyclerView recyclerView, boolean showFooterView) {
        if (showFooterView) footer = 1;
        this.mcontext = mcontext;
        this.mDatas = mDatas;
        // Two loaders with different placeholders: bitmapUtils for post pictures and video covers,
        // loadIconUtils for author avatars.
        bitmapUtils = new BitmapUtils(mcontext);
        loadIconUtils = new BitmapUtils(mcontext);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
        loadIconUtils.configDefaultLoadFailedImage(R.mipmap.ic_default_icon);
        loadIconUtils.configDefaultLoadingImage(R.mipmap.ic_default_icon);
        this.currenttopicId = currenttopicId;
        shareAPP = new ShareAPP(mcontext);
        initAnim();
        mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mDatas);
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(mLayoutManager, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // Kept so onScrolled can report whether the list is idle, dragging or settling.
                mScrollState = scrollState;
                // Only when scrolling stops is the active video recalculated, and never for an
                // empty list since the calculator reads items by position.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !mDatas.isEmpty()) {
                    // Null and index exceptions from the calculator are printed and dropped, so a
                    // layout that is briefly out of step with the data does not crash scrolling.
                    try {
                        mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // The second argument is a count of visible rows, not a position: with first
                    // visible 3 and last visible 5 it passes 5 - 3 + 1 = 3.
                    if (!mDatas.isEmpty())
                        mVideoVisibilityCalculator.onScroll(mItemsPositionGetter, mLayoutManager.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1, mScrollState);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });


        // Posted so it runs after the first layout pass, when visible positions exist; a position
        // of -1 means nothing is laid out yet and the call is skipped.
        if (!mDatas.isEmpty())
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    final int FirstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    final int findLastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (findLastVisibleItemPosition != -1 && FirstVisibleItemPosition != -1)
                        mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, FirstVisibleItemPosition, findLastVisibleItemPosition);
                }
            });


    }

    /**
     * Applies a like or comment change to every post whose circleId equals the event's tid, and
     * only for events whose m is "1". ADD appends a FavourList for the logged-in user; DEL removes
     * only the first entry with that user's id. Any replies carried by the event are appended,
     * then that row alone is rebound.
     */
    public void setFriendEvent(FriendEvent friendEvent) {
        if (friendEvent.getM().equals("1")) {
            String tid = friendEvent.getTid();
            for (int i = 0; i < mDatas.size(); i++) {
                if (tid.equals(mDatas.get(i).getCircleId())) {
                    switch (friendEvent.getPraiseType()) {
                        case ADD:
                            FavourList favourList = new FavourList();
                            favourList.setZanUserIcon(LoginActivity.getUserInfo().getUserIcon());
                            favourList.setZanUserId(LoginActivity.getUserInfo().getUserUID());
                            mDatas.get(i).getFavourList().add(favourList);
                            break;
                        case DEL:
                            List<FavourList> favourListList = mDatas.get(i).getFavourList();
                            for (int x = 0; x < favourListList.size(); x++) {
                                if (favourListList.get(x).getZanUserId().equals(LoginActivity.getUserInfo().getUserUID())) {
                                    favourListList.remove(x);
                                    break;
                                }
                            }
                            break;
                    }
                    if (friendEvent.getReplyList().size() > 0) {
                        mDatas.get(i).getReplyList().addAll(friendEvent.getReplyList());
                    }
                    notifyItemChanged(i);
                }
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // With a footer, count is size + 1, so for 5 posts position 5 gives 0 + 5... that is, 1 +
        // 5 == 6 and the row is FOOTER; with no footer, footer + position never reaches the count,
        // so every row is TYPE.
        return (footer + position == getItemCount()) ? FOOTER : TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewAdapter.ViewHolder holder;
        if (viewType == TYPE) {
            final MyViewHolder mViewHolder = new MyViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.friendcircle_item_layout, parent, false));
            holder = mViewHolder;

            // The video player's main-thread callbacks toggle the cover overlay: hidden once the
            // video is prepared, shown again when it completes or is stopped, so the cover only
            // sits over a video that is not playing.
            mViewHolder.VideoPlayerView.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {

                @Override
                public void onVideoSizeChangedMainThread(int width, int height) {

                }

                @Override
                public void onVideoPreparedMainThread() {
                    mViewHolder.circle_video_iv_layout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onVideoCompletionMainThread() {
                    mViewHolder.circle_video_iv_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorMainThread(int what, int extra) {

                }

                @Override
                public void onBufferingUpdateMainThread(int percent) {

                }

                @Override
                public void onVideoStoppedMainThread() {
                    mViewHolder.circle_video_iv_layout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            holder = new FooterViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.loadmorelayout, parent, false));
        }
        return holder;
    }

    /**
     * Appends the new posts to the existing list, emptying it first when clear is true, then
     * redraws everything; the list instance is kept so the video calculator keeps seeing it.
     */
    public void setData(List<NewThesisBean> mDatas, boolean clear) {
        if (clear) this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    //删除该用户的动态
    public void removeThisUserCircle(String userid) {
        // Walks from the end so a removal never shifts an index that has not been checked yet.
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            if (mDatas.get(i).getUserUid().equals(userid)) {
                mDatas.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder mMyViewHolder = (MyViewHolder) holder;
            // Position indexes mDatas directly, which holds because the footer, if any, is always
            // the last row.
            final NewThesisBean circleItem = mDatas.get(position);

            final String circleId = circleItem.getCircleId();
            String name = circleItem.getUserName();
            String headImg = circleItem.getUserIcon();
            String content = circleItem.getCircleCount();
            String createTime = circleItem.getCircleTime();

            String replyNum = circleItem.getCircleCommentNumber();
            final List<FavourList> favortDatas = circleItem.getFavourList();
            final List<ReplyList> commentsDatas = circleItem.getReplyList();
            boolean hasFavort = favortDatas.size() > 0;
            boolean hasComment = commentsDatas.size() > 0;
            // More than four comments shows the view-all link with the count, for example "7"
            // gives 查看全部(7); empty or up to "4" hides it.
            if (!TextUtils.isEmpty(replyNum) && Integer.parseInt(replyNum) > 4) {
                mMyViewHolder.lin_digMore.setVisibility(View.VISIBLE);
                mMyViewHolder.tv_lookMore.setVisibility(View.VISIBLE);
                mMyViewHolder.tv_lookMore.setText("查看全部(" + circleItem.getCircleCommentNumber() + ")");
            } else {
                mMyViewHolder.lin_digMore.setVisibility(View.GONE);
                mMyViewHolder.tv_lookMore.setVisibility(View.GONE);
            }
            // Clicking the text area reports the bound position to the listener, the same as
            // clicking the row itself.
            mMyViewHolder.contentTv.setContnetClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            loadIconUtils.display(mMyViewHolder.headIv, headImg);
            // A video cover is drawn only when the post has an mp4 and at least one image; the
            // first image is used as the cover.
            if (!Utils.isEmpty(circleItem.getCircleMp4()) && circleItem.getCircleImage().size() > 0) {
                bitmapUtils.display(mMyViewHolder.videoimg, circleItem.getCircleImage().get(0).getCircleImage());
            }
            mMyViewHolder.circle_videoplay_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the video full screen, passing its path under the extra key
                    // videopathkey.
                    mcontext.startActivity(new Intent(mcontext, VideoPlayActivity.class).putExtra("videopathkey", circleItem.getCircleMp4()));
                }
            });
            mMyViewHolder.nameTv.setText(name);
            mMyViewHolder.timeTv.setText(createTime);
            mMyViewHolder.contentTv.setCircleId(circleId);
            mMyViewHolder.contentTv.setCurrenttopicId(currenttopicId);
            mMyViewHolder.contentTv.setTopicList(mDatas.get(position).getTopicList());
            mMyViewHolder.contentTv.setText(content);
            // Grade and title are rendered with the author's sex passed in alongside the value.
            mMyViewHolder.userGrade.setText(circleItem.getUserSex(), circleItem.getUserGrade());
            mMyViewHolder.userTitle.setText(circleItem.getUserSex(), circleItem.getUserTitle());
            mMyViewHolder.item_menu_rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens unless checkLogin passes; the menu then depends on
                    // ownership: another user's post offers blacklist or report, the user's own
                    // post offers delete.
                    if (MyApplication.getInstance().checkLogin(true, mcontext)) {
                        if (!circleItem.getUserUid().equals(LoginActivity.getUserInfo().getUserUID())) {
                            // 加入黑名单 举报
                            new AlertDialog.Builder(mcontext).setItems(new String[]{"加入黑名单", "举报"}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            //加入黑名单 请求
                                            UserHandleUtil.ChangeUserBlackList(circleItem.getUserUid(), "addBlacklist", new MyNetWork.OnRequestListener() {
                                                @Override
                                                public void onRequestSuccess(Object datas) {
                                                    MyNetWorkResult myNetWorkResult = new MyNetWorkResult(datas.toString());
                                                    ToastUtils.show(mcontext, myNetWorkResult.getMsg());
                                                    if (myNetWorkResult.getResultCode().equals("1000")) {
                                                        removeThisUserCircle(circleItem.getUserUid());
                                                    }
                                                }

                                                @Override
                                                public void onRequestFail(HttpException exception, String message) {
                                                    exception.printStackTrace();
                                                    ToastUtils.show(mcontext, "操作失败");
                                                }
                                            });
                                            break;
                                        case 1:
                                            // The report screen is opened with m "1", the post id
                                            // as pid, and From "report".
                                            mcontext.startActivity(new Intent(mcontext, UpDateUserSignActivity.class).putExtra("m", "1").putExtra("pid", circleItem.getCircleId()).putExtra("From", "report"));
                                            break;
                                    }
                                }
                            }).create().show();
                        } else {

                            new AlertDialog.Builder(mcontext).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            delcircle(circleItem);
                                            break;
                                    }
                                }
                            }).create().show();
                        }
                    }
                }
            });

            // The address row shows only when there is GPS info with a non-empty address; a null
            // GPS info or empty address hides it.
            if (circleItem.getGpsInfo() == null) {
                mMyViewHolder.ll_address.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(circleItem.getGpsInfo().getCircleAddress())) {
                    mMyViewHolder.ll_address.setVisibility(View.VISIBLE);
                    mMyViewHolder.tv_address.setText(circleItem.getGpsInfo().getCircleAddress());
                } else {
                    mMyViewHolder.ll_address.setVisibility(View.GONE);
                }
            }
            mMyViewHolder.ll_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isEmpty(circleItem.getGpsInfo().getCircleGsp())) {
                        // The GPS string is split on commas, first part as longitude and second as
                        // latitude: "113.2,23.1" sends Longitude "113.2" and Latitude "23.1".
                        String[] gps = circleItem.getGpsInfo().getCircleGsp().split(",");
                        Intent intent = new Intent(mcontext, NearMovementActivity.class);
                        intent.putExtra("Longitude", gps[0]).putExtra("Latitude", gps[1])
                                .putExtra("gpsLocal", circleItem.getGpsInfo().getCircleAddress());
                        mcontext.startActivity(intent);
                    }
                }
            });
            // Empty post text hides the text block entirely.
            mMyViewHolder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            mMyViewHolder.friend_circle_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share link keeps the URL up to and including its last '=' and appends 0,
                    // so "a?x=1&y=9" becomes "a?x=1&y=0"; with no '=' the link is just "0". The
                    // first image, if any, goes along as the picture.
                    shareAPP.share(circleItem.getCircleUrl().substring(0, circleItem.getCircleUrl().lastIndexOf("=") + 1) + "0", circleItem.getCircleImage() != null && circleItem.getCircleImage().size() != 0 ? circleItem.getCircleImage().get(0).getCircleImage() : null, circleItem.getCircleCount(), "来自" + circleItem.getUserName() + "的鹤友圈");
                }
            });
            mMyViewHolder.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar and name both open the author's detail screen, reading the user id
                    // from mDatas at click time with the bound position.
                    new OpenActivityUtil(mcontext).openTalentDetailActivity(mDatas.get(position).getUserUid());
                }
            });
            mMyViewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new OpenActivityUtil(mcontext).openTalentDetailActivity(mDatas.get(position).getUserUid());
                }
            });

            // The like strip gets its data and is shown only when there is at least one like.
            if (hasFavort) {
                mMyViewHolder.favortListAdapter.setDatas(favortDatas);
                mMyViewHolder.favortListAdapter.notifyDataSetChanged();
                mMyViewHolder.favortListTv.setVisibility(View.VISIBLE);
            } else {
                mMyViewHolder.favortListTv.setVisibility(View.GONE);
            }


            // The heart icon is drawn pressed when the logged-in user's id appears among the
            // post's likes.
            boolean isZan = false;
            String myUserid = LoginActivity.getUserInfo().getUserUID();
            for (int j = 0; j < favortDatas.size(); j++) {
                String favortId = favortDatas.get(j).getZanUserId();
                if (favortId.equals(myUserid)) {
                    isZan = true;
                    break;
                }
            }
            if (isZan) {
                mMyViewHolder.iv_friend_circle_zan.setImageResource(R.mipmap.icon_like_small_pressed);
            } else {
                mMyViewHolder.iv_friend_circle_zan.setImageResource(R.mipmap.icon_like_small_normal);
            }
            mMyViewHolder.friend_circle_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The animation plays on every tap, even one that the 700 ms throttle then
                    // drops.
                    mMyViewHolder.iv_friend_circle_zan.startAnimation(praiseAnim);
                    // Debounce: taps at 1000 ms and 1500 ms count only the first, since 500 is
                    // under 700; mLasttime starts at 0, so the first tap always passes.
                    if ((System.currentTimeMillis() - mLasttime) < 700) return;
                    mLasttime = System.currentTimeMillis();
                    // Like state is recomputed at tap time from the current list, not taken from
                    // the bind-time value.
                    boolean isZan = false;
                    for (int j = 0; j < favortDatas.size(); j++) {
                        String favortId = favortDatas.get(j).getZanUserId();
                        if (favortId.equals(LoginActivity.getUserInfo().getUserUID())) {
                            isZan = true;
                            break;
                        }
                    }
                    if (mcontext.checkLogin(true)) {
                        // Sends "0" to remove an existing like and "1" to add one; no callback is
                        // given and this handler does not edit favortDatas itself.
                        if (isZan) {
                            UserHandleUtil.changeLike("1", "0", circleId, circleItem.getUserUid(), null);
                        } else {
                            UserHandleUtil.changeLike("1", "1", circleId, circleItem.getUserUid(), null);
                            L.e("position", position + "");
                        }
                    }
                }
            });
            mMyViewHolder.friend_circle_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //评论
                    if (!SharePreferenceUtils.getIsLogin(mcontext)) {
                        mcontext.startActivity(new Intent(mcontext, LoginActivity.class));
                        ToastUtils.show(mcontext, "请先登录");
                    } else {
                        // A top-level comment is addressed with target user id "0" and no target
                        // name.
                        showPostCommentDialog(circleItem.getCircleId(), circleItem.getUserUid(), "0", null);
                    }
                }
            });

            // The likes-and-comments panel is hidden when the post has neither.
            if (!hasFavort && !hasComment) {
                mMyViewHolder.digCommentBody.setVisibility(View.GONE);
            } else {
                mMyViewHolder.favortListTv.setFavortList(favortDatas);
                mMyViewHolder.favortListTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the like strip opens the full list of likers for this post.
                        Intent intent = new Intent(mcontext, TopicActiveListActivity.class);
                        intent.putExtra("to", "laikList");
                        intent.putExtra("topicid", circleItem.getCircleId());
                        mcontext.startActivity(intent);
                    }
                });
                if (hasComment) {
                    mMyViewHolder.commentList.setOnItemClick(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int commentPosition) {
                            //回复评论
                            if (!SharePreferenceUtils.getIsLogin(mcontext)) {
                                mcontext.startActivity(new Intent(mcontext, LoginActivity.class));
                                ToastUtils.show(mcontext, "请先登录");
                            } else {

                                // commentPosition indexes commentsDatas, the same list handed to
                                // commentAdapter, so both sides agree on order.
                                final ReplyList commentItem = commentsDatas.get(commentPosition);
                                //显示评论对话框
                                showPostCommentDialog(circleId, circleItem.getUserUid(), commentItem.getReplyFromId(), commentItem.getReplyFromName());
                            }
                        }
                    });
                    mMyViewHolder.commentList.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(final int commentPosition) {
                            final ReplyList commentItem = commentsDatas.get(commentPosition);
                            final String[] items;
                            // Delete is offered only when the user is logged in and wrote the
                            // comment; otherwise the dialog holds copy alone, so index 1 can only
                            // be picked when delete is shown.
                            if (mcontext.checkLogin(false) && commentItem.getReplyFromId().equals(LoginActivity.getUserInfo().getUserUID())) {// 复制删除
                                items = new String[]{"复制", "删除"};
                            } else {// 复制
                                items = new String[]{"复制"};
                            }
                            //长按弹出
                            new AlertDialog.Builder(mcontext).setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            // Copies the comment text using the
                                            // text.ClipboardManager import, which is the older
                                            // clipboard type.
                                            ClipboardManager clipboard = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboard.setText(commentItem.getReplyContent());
                                            ToastUtils.show(mcontext, "复制成功");
                                            break;
                                        case 1:
                                            UserHandleUtil.delComment("1", commentItem.getReplyId(), new MyNetWork.OnRequestListener() {
                                                @Override
                                                public void onRequestSuccess(Object object) {
                                                    MyNetWorkResult myNetWorkResult = new MyNetWorkResult(object.toString());
                                                    if (myNetWorkResult.getResultCode().equals("1000")) {
                                                        // Removes by object from the post's own reply list,
                                                        // then rebinds the row so the comment list is
                                                        // redrawn.
                                                        commentsDatas.remove(commentItem);
                                                        notifyItemChanged(position);
                                                    } else {
                                                        ToastUtils.show(mcontext, myNetWorkResult.getMsg());
                                                    }
                                                }

                                                @Override
                                                public void onRequestFail(HttpException t, String strMsg) {
                                                    UserHandleUtil.defaultRequestFail(t, strMsg);
                                                }
                                            });
                                            break;
                                    }
                                }
                            }).create().show();
                        }
                    });
                    mMyViewHolder.commentAdapter.setDatas(commentsDatas);
                    mMyViewHolder.commentAdapter.notifyDataSetChanged();
                    mMyViewHolder.commentList.setVisibility(View.VISIBLE);
                } else {
                    mMyViewHolder.commentList.setVisibility(View.GONE);
                }
                mMyViewHolder.digCommentBody.setVisibility(View.VISIBLE);
            }
            // The divider between likes and comments shows only when both exist.
            mMyViewHolder.digLine.setVisibility((hasFavort && hasComment) ? View.VISIBLE : View.GONE);
            List<ThesisImages> thesisImages = circleItem.getCircleImage();
            List<String> photos = new ArrayList<>();
            photos.clear();
            for (int i = 0; i < thesisImages.size(); i++) {
                // The plain URL strings are collected for the full-screen image pager, which takes
                // strings rather than ThesisImages.
                photos.add(thesisImages.get(i).getCircleImage().toString());
            }
            // Pictures are shown in the grid only when there is no video; a post with an mp4 shows
            // the video block and hides the grid.
            if (photos != null && photos.size() > 0 && Utils.isEmpty(circleItem.getCircleMp4())) {
                mMyViewHolder.circle_VideoPlayerView_layout.setVisibility(View.GONE);
                mMyViewHolder.multiImageView.setVisibility(View.VISIBLE);
                mMyViewHolder.multiImageView.setList(thesisImages);
                mMyViewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The tapped thumbnail's measured size is stored in a static field of the
                        // pager before it starts.
                        MyImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                        MyImagePagerActivity.startImagePagerActivity(mcontext, photos, position);
                    }
                });
            } else {
                if (!Utils.isEmpty(circleItem.getCircleMp4())) {
                    mMyViewHolder.circle_VideoPlayerView_layout.setVisibility(View.VISIBLE);
                } else mMyViewHolder.circle_VideoPlayerView_layout.setVisibility(View.GONE);
                mMyViewHolder.multiImageView.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).activity_topic_detail_loadinglayout.setText(isFinish ? failedShowText : "正在加载");
            ((FooterViewHolder) holder).loadinglayout_ProgressBar.setVisibility(isFinish ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Deletes the post on the server; on result code "1000" the same object is removed from the
     * list and everything is redrawn. The server message is shown whatever the code.
     */
    private void delcircle(final NewThesisBean circleItem) {
        UserHandleUtil.delCircle(circleItem.getCircleId(), new MyNetWork.OnRequestListener() {
            @Override
            public void onRequestSuccess(Object datas) {
                MyNetWorkResult myNetWorkResult = new MyNetWorkResult(datas.toString());
                if (myNetWorkResult.getResultCode().equals("1000")) {
                    mDatas.remove(circleItem);
                    NewTopicAdapter.this.notifyDataSetChanged();
                }
                ToastUtils.show(mcontext, myNetWorkResult.getMsg());
            }

            @Override
            public void onRequestFail(HttpException exception, String message) {
                exception.printStackTrace();
                ToastUtils.show(mcontext, "操作失败");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Posts plus the footer count; a null list gives 0 with no footer.
        return mDatas == null ? 0 : mDatas.size() + footer;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Loads the like tap animation once; it is reused for every row.
     */
    void initAnim() {
        praiseAnim = AnimationUtils.loadAnimation(mcontext, R.anim.praise_animator);
    }

    /**
     * Builds a new comment dialog on each call and keeps it in softInputDialog. The activity theme
     * is switched to Transparent before the dialog is created and set to talentlayoutstyle again
     * when it is dismissed. toUserid "0" with a null name means a comment on the post itself.
     */
    private void showPostCommentDialog(final String thesisId, final String thesisUserid, final String toUserid, final String toUserName) {
        mcontext.setTheme(R.style.Transparent);
        softInputDialog = new SoftInputDialog(mcontext, R.style.customDialog, toUserName);
        Window window = softInputDialog.getWindow();
        // The dialog sits at the bottom of the screen with its own window animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        softInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                L.i("dialog 关闭 ");
                mcontext.setTheme(R.style.talentlayoutstyle);
            }
        });
        if (!softInputDialog.isShowing()) {
            softInputDialog.show();
        }
        softInputDialog.setOnSendReplyListener(new SoftInputDialog.OnSendReplyListener() {
            @Override
            public void onSendReply(String content) {

                // Empty text shows a toast and keeps the dialog open; otherwise the comment is
                // posted with type "1" and no callback.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mcontext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    UserHandleUtil.postComment("1", thesisId, thesisUserid, toUserid, toUserName, content, null);
                }

            }
        });
    }

    /**
     * Updates the footer's state and rebinds only the last row.
     */
    public void setloadMoreFinish(boolean isFinish, String text) {
        this.isFinish = isFinish;
        this.failedShowText = text;
        // the footer is the last item
        notifyItemChanged(getItemCount() - 1);
    }

    public void setloadMoreFinish(boolean isFinish) {
        // Uses 正在加载中 as the text when no other is given.
        setloadMoreFinish(isFinish, "正在加载中");
    }

    /**
     * Holds the views of one post row. Each holder builds its own comment and like adapters once,
     * so binding only swaps their data. A tap on the row reports getAdapterPosition() to the click
     * listener, and the holder is stored as the view's tag.
     */
    public class MyViewHolder extends RecyclerViewAdapter.ViewHolder {
        public CircleImageView headIv;
        public TextView nameTv;
        public UserLVTextView userGrade;
        public UserLVTextView userTitle;
        public ClickShowMoreLayout contentTv;
        public TextView timeTv;
        public LinearLayout friend_circle_zan, friend_circle_comment, friend_circle_share;
        public ImageView iv_friend_circle_zan;
        public FavortLinearLayout favortListTv;
        public CommentListView commentList;
        public LinearLayout urlBody;
        public LinearLayout digCommentBody;
        //评论列表
        public CommentAdapter commentAdapter;
        //点赞列表
        public FavortListAdapter favortListAdapter;
        public View lin_digMore, digLine;
        public TextView tv_lookMore, tv_address;
        public ImageView videoimg;
        public View item_menu_rv;
        public LinearLayout ll_address;
        public View circle_videoplay_view;
        public MultiImageView multiImageView;
        public VideoPlayerView VideoPlayerView;
        public FrameLayout circle_VideoPlayerView_layout;
        public FrameLayout circle_video_iv_layout;

        public MyViewHolder(View view) {
            super(view);
            circle_VideoPlayerView_layout = (FrameLayout) view.findViewById(R.id.circle_VideoPlayerView_layout);
            circle_video_iv_layout = (FrameLayout) view.findViewById(R.id.circle_video_iv_layout);
            circle_videoplay_view = view.findViewById(R.id.circle_videoplay_view);
            item_menu_rv = view.findViewById(R.id.item_menu_rv);
            headIv = (CircleImageView) view.findViewById(R.id.headIv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            userTitle = (UserLVTextView) view.findViewById(R.id.userTitle);
            userGrade = (UserLVTextView) view.findViewById(R.id.userGrade);
            digLine = view.findViewById(R.id.lin_dig);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
            contentTv = (ClickShowMoreLayout) view.findViewById(R.id.contentTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            friend_circle_zan = (LinearLayout) view.findViewById(R.id.friend_circle_zan);
            iv_friend_circle_zan = (ImageView) view.findViewById(R.id.iv_friend_circle_zan);
            friend_circle_comment = (LinearLayout) view.findViewById(R.id.friend_circle_comment);
            friend_circle_share = (LinearLayout) view.findViewById(R.id.friend_circle_share);
            favortListTv = (FavortLinearLayout) view.findViewById(R.id.favortListTv);
            multiImageView = (MultiImageView) view.findViewById(R.id.multiImagView);
            digCommentBody = (LinearLayout) view.findViewById(R.id.digCommentBody);
            videoimg = (ImageView) view.findViewById(R.id.videoimg);
            VideoPlayerView = (VideoPlayerView) view.findViewById(R.id.VideoPlayerView);
            lin_digMore = view.findViewById(R.id.lin_digMore);
            tv_lookMore = (TextView) view.findViewById(R.id.tv_lookMore);
            commentList = (CommentListView) view.findViewById(R.id.commentList);
            commentAdapter = new CommentAdapter(mcontext);
            favortListAdapter = new FavortListAdapter();
            favortListTv.setAdapter(favortListAdapter);
            commentList.setAdapter(commentAdapter);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            view.setTag(this);

        }
    }

    /**
     * Receives the adapter position of a tapped post, from either the row itself or its text area.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the load-more footer's text and spinner, and forces the loadmorelayout view visible
     * when created.
     */
    public class FooterViewHolder extends RecyclerViewAdapter.ViewHolder {
        public TextView activity_topic_detail_loadinglayout;
        public ProgressBar loadinglayout_ProgressBar;

        public FooterViewHolder(View view) {
            super(view);
            view.findViewById(R.id.loadmorelayout).setVisibility(View.VISIBLE);
            loadinglayout_ProgressBar = (ProgressBar) view.findViewById(R.id.loadinglayout_ProgressBar);
            activity_topic_detail_loadinglayout = (TextView) view.findViewById(R.id.activity_topic_detail_loadinglayout);
        }
    }


}
