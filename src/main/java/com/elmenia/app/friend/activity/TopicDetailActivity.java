/*
 * Shows one forum topic's header details above two paged lists of its posts, latest and popular,
 * in a two-page ViewPager inside a scrollable header with pull-to-refresh. initView starts a
 * detail request whose callback fills the header, then builds the pager. The latest list is
 * requested at once, and the popular list the first time its page is selected. Every list request
 * goes through gettopiclistdata, which tags it with a category string and a loadType (1 load more,
 * 2 refresh), and onRequestSuccess uses both to append to or replace the matching list and close
 * its spinner. A floating photo button is hidden while a list scrolls and shown again when it
 * stops, using two animation sets that share the animationSetIsRun and iconPaPhotoShow flags to
 * chain into each other.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.ShareAPP;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.friend.adapter.NewTopicAdapter;
import com.elmenia.app.friend.adapter.PraiseTopicListAdapter;
import com.elmenia.app.friend.bean.NewThesisBean;
import com.elmenia.app.friend.bean.PraiseTopicBean;
import com.elmenia.app.friend.bean.ReplyList;
import com.elmenia.app.friend.bean.TopicDetailBean;
import com.elmenia.app.friend.view.ScrollableHelper;
import com.elmenia.app.friend.view.ScrollableLayout;
import com.elmenia.app.friend.widgets.DividerItemDecoration;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.app.movement.view.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.EchengConstant;
import utils.L;
import utils.MyNetWorkUtils;
import utils.NetWorkUtils;
import utils.OpenActivityUtil;
import utils.ToastUtils;
import utils.UserHandleUtil;
import utils.Utils;

/**
 * 话题详情页面
 */
public class TopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, NetWorkUtils.OnRequestListener, ScrollableLayout.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, MyNetWorkUtils.OnRequestListener ,View.OnTouchListener{

    //ViewPager的数据源列表
    private ArrayList<RelativeLayout> viewpagerdatalist = new ArrayList<RelativeLayout>();
    //多个RecyclerView(每个页面一个）
    private ArrayList<RecyclerViewScrollableContainer> RecyclerViewlist = new ArrayList<RecyclerViewScrollableContainer>();
    //最新话题当前页码
    private int newTopiclistpage = 0;
    //热门话题当前页码
    private int PraiseTopiclistpage = 0;
    //最新话题Adapter数据源
    private List<NewThesisBean> mThesisListBean = new ArrayList<NewThesisBean>();
    //热门话题Adapter数据源
    private List<PraiseTopicBean> mPraiseTopicBean = new ArrayList<PraiseTopicBean>();
    //当前选中的ViewPager页面
    private int pagerSelected = 0;

    private String thesisId;

    /**
     * The anonymous TypeToken subclass keeps the generic element type at runtime despite erasure;
     * gettopiclistdata hands it to refreshPost so each latest-list response is read as
     * NewThesisBean objects.
     */
    private Type newdatatypeExcellent = new TypeToken<List<NewThesisBean>>() {
    }.getType();

    /**
     * Same as the type above, but for the popular list's PraiseTopicBean elements.
     */
    private Type praisedatatypeExcellent = new TypeToken<List<PraiseTopicBean>>() {
    }.getType();
    private NewTopicAdapter mNewTopicAdapter;             //最新话题Adapter
    private PraiseTopicListAdapter mPraiseTopicListAdapter;   //热门话题Adapter
    /**
     * Created in initView with the default icon as both the loading and the failed image; it loads
     * the author avatar and the participant avatars.
     */
    private BitmapUtils bitmapUtils;
    private TopicDetailBean mTopicDetailBean;  //话题详情数据对象
    private ReplyList mCommentConfig;

    /**
     * onScroll re-enables pull-to-refresh at the top of the header only while this is true; the
     * shown code only ever sets it to true.
     */
    private boolean SwipeRefreshLayoutisCanRefresh = true;//标记是否可以刷新

    @ViewInject(R.id.activity_topic_detail_layout_TabLayout)
    private TabLayout activity_topic_detail_layout_TabLayout;

    @ViewInject(R.id.activity_topic_detail_topicname_tv)
    private TextView activity_topic_detail_topicname_tv;                //话题名称

    @ViewInject(R.id.activity_topic_detail_topic_participation_tv)
    private TextView activity_topic_detail_topic_participation_tv;      //话题几人参与、几图

    @ViewInject(R.id.activity_topic_detail_topicimg_iv)
    private ImageView activity_topic_detail_topicimg_iv;                //话题图片

    @ViewInject(R.id.activity_topic_detail_authoricon)
    private CircleImageView activity_topic_detail_authoricon;   //头像

    @ViewInject(R.id.activity_topic_detail_activebottom_tv)
    private TextView activity_topic_detail_activebottom_tv;             // N人

    @ViewInject(R.id.activity_topic_detail_tv)
    private TextView activity_topic_detail_tv;                          //话题详情

    @ViewInject(R.id.activity_topic_detail_openandcloselayout_tv)
    private TextView activity_topic_detail_openandcloselayout_tv;       //展开收起

    /**
     * Expandable section, shown or hidden by setLayoutVisibility when the open/close text is
     * tapped.
     */
    @ViewInject(R.id.activity_topic_detail_visibilityindeterminacylayout_ll)
    private LinearLayout activity_topic_detail_visibilityindeterminacylayout_ll;

    /**
     * Holds up to five participant avatars added by initTopicLayout; tapping the row opens the
     * participant list.
     */
    @ViewInject(R.id.activity_topic_detail_activelistlayout_ll)
    private LinearLayout activity_topic_detail_activelistlayout_ll;

    @ViewInject(R.id.activity_topic_detail_layout_ViewPager)
    private ViewPager activity_topic_detail_layout_ViewPager;               //ViewPager
    /**
     * The header scrolls away first, and then the RecyclerView registered as the current
     * scrollable container takes over; onPageSelected switches that container.
     */
    @ViewInject(R.id.activity_topic_detail_scrollableLayout)
    private ScrollableLayout activity_topic_detail_layout_ScrollableLayout; //滑动框架

    @ViewInject(R.id.activity_topic_detail_SwipeRefreshLayout)
    private SwipeRefreshLayout activity_topic_detail_SwipeRefreshLayout;//下拉刷新框架

    /**
     * newRecyclerView is a vertical linear list; praiseRecyclerView is a two-column staggered
     * grid. Both come from the same inflated layout.
     */
    private RecyclerView newRecyclerView, praiseRecyclerView;
    //最新TopicLayout中的RecyclerView的加载动画根布局

    private RelativeLayout activity_topic_detail_newlayout_listview_loadmorelayout;
    //最热TopicLayout中的RecyclerView的加载动画根布局
    private RelativeLayout activity_topic_detail_praiselayout_listview_loadmorelayout;

    @ViewInject(R.id.tv_title_middle)
    private TextView tv_title_middle;

    /**
     * Floating button that opens the publish screen for this topic; the two animation sets show
     * and hide it during scrolling.
     */
    @ViewInject(R.id.icon_pai_photo)
    private ImageView icon_pai_photo;

    /**
     * Scale and fade in from 0 to full size; built once in initAnimation.
     */
    private AnimationSet showanimationSet;

    /**
     * Reassigned in initAnimation, so after it returns this field holds the hide set's scale, not
     * the show set's.
     */
    private ScaleAnimation scaleAnimation;

    /**
     * Like scaleAnimation, this ends up holding the hide set's fade-out.
     */
    private AlphaAnimation alphaAnimation;

    private AnimationSet hideanimationSet;

    private int position;

    private CustomDialog dialog;

    /**
     * Cached by the latest list's scroll listener each time scrolling goes idle.
     */
    private LinearLayoutManager newRecyclerViewmanager;


    /**
     * Read from the "topicId" extra; used by the detail request, every list request, the
     * participant list and the publish bundle.
     */
    private String topicid;
    private MyAdapter mMyAdapter;
    /**
     * Created on the first share and reused afterwards.
     */
    private ShareAPP share = null;

    /**
     * True from the start to the end of either animation set; the scroll handlers do not start a
     * hide while it is set.
     */
    private Boolean animationSetIsRun = false;
    /**
     * The last requested button state. Each set's end listener compares it with the state just
     * reached and starts the other set if a different state was asked for mid-animation.
     */
    private Boolean iconPaPhotoShow = true;

    @Override
    protected void initView() {
        // The progress dialog is dismissed by missProcess in the detail callback or in
        // onRequestFail.
        showProcess(this, false, "正在加载...");
        // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_topic_detail_layout);
        // Fills every @ViewInject field from the content view, so it must follow setContentView
        // and come before any use of those fields.
        ViewUtils.inject(this);
        tv_title_middle.setText(R.string.topic);
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        // Avatars show the default icon while loading and also when loading fails.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_default_icon);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_default_icon);
        //获得话题ID
        topicid = getIntent().getStringExtra("topicId");
        //获取话题详情数据
        initTopicData(topicid);
        //初始化ViewPager
        initViewPager();

        // The animation sets are only used once scrolling or paging begins, so building them after
        // the pager is in place is enough.
        initAnimation();

    }


    private void initAnimation() {
        // Passing true makes the set's DecelerateInterpolator apply to both child animations.
        showanimationSet = new AnimationSet(true);
        showanimationSet.setInterpolator(new DecelerateInterpolator());
        //缩放动画
        scaleAnimation = new ScaleAnimation(0f,
                1.0f, 0f, 1.0f, 50f, 50f);
        // Scale and fade both last 300 ms, so they finish together and the set has one end.
        scaleAnimation.setDuration(300);
        // Fill-before applies the first frame, size 0 and transparent, from the moment the
        // animation is set, so the button does not flash at full size before growing.
        scaleAnimation.setFillBefore(true);
        //透明动画
        alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillBefore(true);
        //设置缩放透明
        showanimationSet.addAnimation(scaleAnimation);
        showanimationSet.addAnimation(alphaAnimation);
        //设置动画侦听
        showanimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The button is made visible when the show set starts so the growing frames are
                // drawn at all.
                if (icon_pai_photo != null) {
                    icon_pai_photo.setVisibility(View.VISIBLE);
                }
                animationSetIsRun = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // If a hide was asked for while the button was growing, iconPaPhotoShow is now
                // false and the hide set runs at once, so the last request wins.
                animationSetIsRun = false;
                if (!iconPaPhotoShow) {
                    //如果侦听到按钮没有显示。则隐藏按钮
                    hideIconPaiPhoto();
                }

            }
        });


        // Mirror of the show set: shrink and fade from full size down to nothing at the same 50,50
        // pixel pivot.
        hideanimationSet = new AnimationSet(true);
        hideanimationSet.setInterpolator(new DecelerateInterpolator());
        //缩放动画
        scaleAnimation = new ScaleAnimation(1.0f, 0f,
                1.0f, 0f, 50f, 50f);
        scaleAnimation.setDuration(300);
        // With fill-before and no fill-after, the view would draw at full size again after the
        // animation; the end listener sets GONE to prevent that.
        scaleAnimation.setFillBefore(true);
        //透明动画
        alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillBefore(true);
        //设置缩放透明
        hideanimationSet.addAnimation(scaleAnimation);
        hideanimationSet.addAnimation(alphaAnimation);
        //设置动画侦听
        hideanimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                animationSetIsRun = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The button only leaves the screen here, at the end of the hide set; while it
                // shrinks it still counts as VISIBLE.
                if (icon_pai_photo != null) {
                    icon_pai_photo.setVisibility(View.GONE);
                }

                animationSetIsRun = false;
                // If a show was asked for during the hide, the button is grown back at once.
                if (iconPaPhotoShow) {
                    //如果侦听到按钮显示了。则显示按钮
                    showIconPaiPhoto();
                }
            }
        });
    }

    /**
     * 复合控件(话题详情数据）
     */
    private void initTopicLayout() {
        // 设置名称
        activity_topic_detail_topicname_tv.setText(mTopicDetailBean.getTopicTitle());
        // 设置主题参与人数和图片数
        activity_topic_detail_topic_participation_tv.setText("已有" + mTopicDetailBean.getTopicPeopleNumber() + "人参与 • " + mTopicDetailBean.getTopicImageNumber() + "张图片");
        // 设置中间图片

        mBitmapUtils.display(activity_topic_detail_topicimg_iv, mTopicDetailBean.getTopicImage());
        // The author avatar gets its click listener only here, after the detail bean is set, so
        // onClick can read mTopicDetailBean for that view.
        bitmapUtils.display(activity_topic_detail_authoricon, mTopicDetailBean.getTopicUserIicon());
        activity_topic_detail_authoricon.setOnClickListener(this);
        //设置参与人数N人一起
        activity_topic_detail_activebottom_tv.setText(mTopicDetailBean.getTopicPeopleNumber() + "人");
        // Topic body text, shown in the section that setLayoutVisibility opens and closes.
        activity_topic_detail_tv.setText(mTopicDetailBean.getTopicCount());
        LinearLayout.LayoutParams layoutParams;
        CircleImageView riv;
        // At most five avatars are added; a null icon list gives zero. For example, 8 icons give 5
        // avatars and 3 icons give 3.
        int roundIvSize = 0;
        if (mTopicDetailBean.getTopicListIcon() != null) {
            roundIvSize = Math.min(mTopicDetailBean.getTopicListIcon().size(), 5);
        }
        for (int i = 0; i < roundIvSize; i++) {
            riv = new CircleImageView(this);
            // Each avatar is a 35 dp square with a 5 dp left margin, converted to pixels for the
            // current screen density.
            layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(this, 35), Utils.dip2px(this, 35));
            layoutParams.leftMargin = Utils.dip2px(this, 5);
            riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            riv.setLayoutParams(layoutParams);
            bitmapUtils.display(riv, mTopicDetailBean.getTopicListIcon().get(i));
            // Avatars are appended after any children the row already has.
            activity_topic_detail_activelistlayout_ll.addView(riv);
        }
    }


    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    protected void setView() {
    }

    @Override
    protected void setListener() {
        activity_topic_detail_openandcloselayout_tv.setOnClickListener(this);
        activity_topic_detail_activelistlayout_ll.setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.iv_title_right).setOnClickListener(this);
        // onScroll uses the header's scroll offset to turn pull-to-refresh off and on.
        activity_topic_detail_layout_ScrollableLayout.setOnScrollListener(this);
        activity_topic_detail_SwipeRefreshLayout.setOnRefreshListener(this);
        // onTouch returns false, so pager touches are seen but never consumed.
        activity_topic_detail_layout_ViewPager.setOnTouchListener(this);
        icon_pai_photo.setOnClickListener(this);
    }

    /**
     * Handles every click registered in setListener and initTopicLayout, dispatching on the view
     * id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.activity_topic_detail_openandcloselayout_tv:
                // The drawable passed selects the mode: a visible section gets the expand icon and
                // is hidden, and a hidden one gets the collapse icon and is shown. The icon always
                // offers the next action.
                if (activity_topic_detail_visibilityindeterminacylayout_ll.getVisibility() == View.VISIBLE) {
                    //关闭
                    setLayoutVisibility(R.mipmap.icon_topic_expand);
                } else {
                    //展开
                    setLayoutVisibility(R.mipmap.icon_topic_collapse);
                }
                break;
            case R.id.activity_topic_detail_authoricon:
                new OpenActivityUtil(this).openTalentDetailActivity(mTopicDetailBean.getTopicUserId());
                break;
            // The participant list gets this topic's id under the lowercase "topicid" key and
            // "activeList" under "to".
            case R.id.activity_topic_detail_activelistlayout_ll:
                //用户列表
                intent = new Intent(this, TopicActiveListActivity.class);
                intent.putExtra("to", "activeList");
                intent.putExtra("topicid", topicid);
                startActivity(intent);
                break;

            case R.id.icon_pai_photo:
                // The detail response may still be pending; without the bean there is no topic
                // name for the publish screen, so a toast is shown instead.
                if (mTopicDetailBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicName", mTopicDetailBean.getTopicTitle());
                    bundle.putString("topicId", topicid);
                    new OpenActivityUtil(this).openPublicCricleActivity(bundle);
                } else {
                    ToastUtils.show(this, "正在获取话题信息，请稍后再试");
                }
                break;
        }
    }

    /**
     * Event handler: a draft of type "1" that finished uploading reloads page one of whichever tab
     * is selected, so a new post can appear.
     */
    public void onEventMainThread(MyDraftUpdateEvent event) {
        if (event.getDraftType().equals("1")
                && event.getUpLoadSuccess()) {
            onRefresh();
        }
    }

    /**
     * 分享
     */
    public void share() {
        // Reads the image and title from mTopicDetailBean, so it needs the detail response to have
        // been parsed first.
        if (share == null) {
            share = new ShareAPP(this);
        }
        share.share(null, mTopicDetailBean.getTopicImage(), mTopicDetailBean.getTopicTitle(), "好车帮论坛话题");
    }

    /**
     * 获取话题详情数据
     */
    private void initTopicData(String topicId) {
        // Parameters for the topic detail call; the response reaches onRequestSuccess(Object,
        // String), and a failure reaches onRequestFail.
        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.put("c", "circle");
        fmap.put("a", "topicDetails");
        fmap.put("topicId", topicId);
        NetWorkUtils netWorkUtils = new NetWorkUtils(this);
        netWorkUtils.request(fmap, "talentsdetail", "initTopicData");
        netWorkUtils.setOnRequestListener(this);
    }


    /**
     * 初始化viewpager
     */
    private void initViewPager() {

        // Both pages are inflated from one layout holding a RecyclerView and a load-more spinner
        // layout; each page's views are kept in their own fields.
        mMyAdapter = new MyAdapter();

        RelativeLayout newlayout = (RelativeLayout) View.inflate(this, R.layout.activity_topic_detail_layout_listview_layout, null);
        activity_topic_detail_newlayout_listview_loadmorelayout = (RelativeLayout) newlayout.findViewById(R.id.activity_topic_detail_layout_listview_loadmorelayout);
        newRecyclerView = (RecyclerView) newlayout.findViewById(R.id.activity_topic_detail_layout_listview_layout_RecyclerView);
        // Only the linear latest list gets row dividers; the popular list is a grid.
        newRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        // The order of adds fixes the page indexes: 0 is latest and 1 is popular. getPageTitle,
        // pagerSelected, onRefresh and RecyclerViewlist all rely on this order.
        viewpagerdatalist.add(newlayout);

        RelativeLayout praiselayout = (RelativeLayout) View.inflate(this, R.layout.activity_topic_detail_layout_listview_layout, null);
        praiseRecyclerView = (RecyclerView) praiselayout.findViewById(R.id.activity_topic_detail_layout_listview_layout_RecyclerView);
        activity_topic_detail_praiselayout_listview_loadmorelayout = (RelativeLayout) praiselayout.findViewById(R.id.activity_topic_detail_layout_listview_loadmorelayout);
        viewpagerdatalist.add(praiselayout);
        // The adapter is set after both pages are added, because getCount reads
        // viewpagerdatalist's size.
        activity_topic_detail_layout_ViewPager.setAdapter(mMyAdapter);
        activity_topic_detail_layout_ViewPager.setOnPageChangeListener(this);


        // Kept in page order so onPageSelected can pick the scroll container by page position.
        RecyclerViewlist.add(new RecyclerViewScrollableContainer(newRecyclerView));
        RecyclerViewlist.add(new RecyclerViewScrollableContainer(praiseRecyclerView));

        // Page 0 starts as the selected page, so its list is the first container the
        // ScrollableLayout scrolls after the header.
        activity_topic_detail_layout_ScrollableLayout.getHelper().setCurrentScrollableContainer(RecyclerViewlist.get(0));

        //初始化TabLayout
        initTabLayout();
        //初始化RecyclerView
        initRecyclerView();

    }

    /**
     * Records that the button should be shown, and starts the show set only when the button is not
     * visible. During a hide animation the button still counts as VISIBLE, so only the flag
     * changes here and the hide set's end listener shows it.
     */
    void showIconPaiPhoto() {
        iconPaPhotoShow = true;
        if (icon_pai_photo.getVisibility() != View.VISIBLE) {
            icon_pai_photo.startAnimation(showanimationSet);
            L.e("showIconPaiPhoto  按钮是否显示了" + (icon_pai_photo.getVisibility() == View.VISIBLE));
        }
    }

    /**
     * Records that the button should be hidden, and starts the hide set only while the button is
     * visible. Otherwise only the flag changes and the show set's end listener applies it.
     */
    void hideIconPaiPhoto() {
        iconPaPhotoShow = false;
        if (icon_pai_photo.getVisibility() == View.VISIBLE) {
            icon_pai_photo.startAnimation(hideanimationSet);
            L.e("hideIconPaiPhoto  按钮是否显示了" + (icon_pai_photo.getVisibility() == View.VISIBLE));
        }
    }


    /**
     * 初始化RecyclerView，并绑定相关事件(获取网络数据、设置Adapter，设置item侦听事件等）
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both lists come from the same layout and so share one id; these calls give each list its
        // own id.
        newRecyclerView.setId(R.id.newtopiclistview);
        newRecyclerView.setLayoutManager(layoutManager);
        newRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动状态发生改变时
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                L.i("onScrollStateChanged===" + newState);
                int lastVisibleItem = 0;
                // The load-more check runs only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    newRecyclerViewmanager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newRecyclerViewmanager != null) {
                        lastVisibleItem = newRecyclerViewmanager.findLastCompletelyVisibleItemPosition();
                    }

                    if (mNewTopicAdapter != null) {
                        // Next page when the last fully visible row is the adapter's last row.
                        // Example: 20 rows, with row 19 fully visible after page 1 loaded, so
                        // newTopiclistpage goes from 1 to 2 before the request.
                        if (lastVisibleItem == mNewTopicAdapter.getItemCount() - 1) {
                            gettopiclistdata(++newTopiclistpage, "theLatestTopic", 1, newdatatypeExcellent);
                        }
                    }
                }

                // Idle shows the button. Dragging or settling hides it only when no animation is
                // running and the button is visible; otherwise show is asked for, which the end
                // listeners resolve.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showIconPaiPhoto();
                } else {
                    if (!animationSetIsRun && icon_pai_photo.getVisibility() == View.VISIBLE) {
                        hideIconPaiPhoto();
                    } else {
                        showIconPaiPhoto();
                    }
                }

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Page 1 of the latest list is fetched at once as a load-more (loadType 1), which shows
        // that page's spinner; the counter goes from 0 to 1.
        gettopiclistdata(++newTopiclistpage, "theLatestTopic", 1, newdatatypeExcellent);


        praiseRecyclerView.setId(R.id.praisetopiclistview);
        // Two columns stacked vertically; rows can end at different heights, so each column
        // reports its own last position.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        praiseRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        praiseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动状态发生改变时
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    // No load-more check until the first popular page has arrived.
                    if (mPraiseTopicBean.size() != 0) {
                        // Each column reports its last visible position, and the largest is the
                        // last visible item overall. Example: [17, 18] with 19 items gives 18 + 1
                        // == 19, so the next page is requested.
                        int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                        int lastVisiblePos = getMaxElem(lastVisiblePositions);
                        int totalItemCount = manager.getItemCount();
                        if (lastVisiblePos + 1 == totalItemCount) {
                            gettopiclistdata(++PraiseTopiclistpage, "topicHotPost", 1, praisedatatypeExcellent);
                        }
                    }
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showIconPaiPhoto();
                } else {
                    if (!animationSetIsRun && icon_pai_photo.getVisibility() == View.VISIBLE) {
                        hideIconPaiPhoto();
                    } else {
                        showIconPaiPhoto();
                    }
                }

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared static flag is raised, the selected page reloads and the flag is
        // cleared, so each raise causes one refresh.
        if (EchengConstant.RecommendRefresh) {
            onRefresh();
            EchengConstant.RecommendRefresh = false;
        }
    }


    /**
     * Serves the two inflated page layouts in viewpagerdatalist; the page views themselves are
     * used as the item keys.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence charSequence;
            switch (position) {
                case 0:
                    charSequence = "最新";
                    break;
                case 1:
                    charSequence = "热门";
                    break;
                default:
                    // Positions other than 0 and 1 fall back to PagerAdapter's default title,
                    // which is null.
                    charSequence = super.getPageTitle(position);
                    break;
            }

            return charSequence;
        }

        @Override
        public int getCount() {
            return viewpagerdatalist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so key and view are the same
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored page view to the pager and returns that same view as the key.
            container.addView(viewpagerdatalist.get(position), 0);
            return viewpagerdatalist.get(position);
        }
    }

    /**
     * 刷新请求数据
     */
    @Override
    public void onRefresh() {
        // Only the selected page reloads. Its counter is reset to 0 and pre-incremented, so page 1
        // is requested with loadType 2, which replaces the list. The other page's counter is left
        // as it was.
        switch (pagerSelected) {
            case 0://最新界面
                newTopiclistpage = 0;
                gettopiclistdata(++newTopiclistpage, "theLatestTopic", 2, newdatatypeExcellent);
                break;
            case 1://最热界面
                PraiseTopiclistpage = 0;
                gettopiclistdata(++PraiseTopiclistpage, "topicHotPost", 2, praisedatatypeExcellent);
                break;

        }
    }

    /**
     * 网络请求各类帖子列表数据
     *
     * @param page         页码
     * @param datacategory 网络请求标记
     * @param loadType     若为1是加载更多2是刷新
     */
    private void gettopiclistdata(int page, String datacategory, int loadType, Type typeExcellent) {
        // Only load-more shows the in-list spinner; a refresh uses the SwipeRefreshLayout
        // indicator instead.
        if (loadType == 1 && datacategory.equals("theLatestTopic")) {
            //显示最新LayoutRecyclerView的加载动画
            activity_topic_detail_newlayout_listview_loadmorelayout.setVisibility(View.VISIBLE);
        }
        if (loadType == 1 && datacategory.equals("topicHotPost")) {
            //显示最热LayoutRecyclerView的加载动画
            activity_topic_detail_praiselayout_listview_loadmorelayout.setVisibility(View.VISIBLE);
        }

        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.put("c", "circle");
        // The category string picks the server action and is also passed as the tag;
        // onRequestSuccess compares whoRequset with the same two strings.
        fmap.put("a", datacategory);
        fmap.put("page", page);
        fmap.put("topicId", topicid);
        // A new request object is made for each call, with this activity as its listener.
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", datacategory, loadType);
        netWorkUtils.setOnRequestListener(this);
    }


    /**
     * 接口回调方法，网络回调主要内容集合
     *
     * @param datas
     * @param whoRequset
     */
    @Override
    public void onRequestSuccess(List datas, String whoRequset, int loadType) {
        //保存NewThesisBean对象（url、icon等数据）

        if (whoRequset.equals("theLatestTopic")) {
            // The first latest-list response creates the adapter over mThesisListBean; later
            // responses reuse it.
            if (mNewTopicAdapter == null) {
                mThesisListBean.clear();
                mThesisListBean.addAll(datas);
                if (newRecyclerView != null) {
                    // The adapter is created inside the setAdapter call and assigned to the field
                    // there, so mNewTopicAdapter is set the moment the list has an adapter.
                    newRecyclerView.setAdapter(mNewTopicAdapter = new NewTopicAdapter(this, mThesisListBean, topicid, newRecyclerView, false));
                    mNewTopicAdapter.setOnItemClickListener(new NewTopicAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Opens the tapped post with its url, id, author name and author id;
                            // the popular list's taps pass the same extras.
                            Intent intent = new Intent(mActivity, Movement_FocusActivity.class);
                            intent.putExtra("m", "1");
                            intent.putExtra("where", 1);
                            intent.putExtra("turl", mThesisListBean.get(position).getCircleUrl());
                            intent.putExtra("tid", mThesisListBean.get(position).getCircleId());
                            intent.putExtra("author", mThesisListBean.get(position).getUserName());
                            intent.putExtra("authorid", mThesisListBean.get(position).getUserUid());
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // Load-more appends the new page; refresh clears the list first, so the list then
                // holds only page 1.
                if (loadType == 1) {
                    mThesisListBean.addAll(datas);
                    mNewTopicAdapter.notifyDataSetChanged();
                } else {
                    mThesisListBean.clear();
                    mThesisListBean.addAll(datas);
                    mNewTopicAdapter.notifyDataSetChanged();
                }

            }

        }
        if (whoRequset.equals("topicHotPost")) {
            if (mPraiseTopicListAdapter == null) {
                // On the popular list's first response the adapter wraps mPraiseTopicBean
                // directly, so later changes to that list show after a notify.
                mPraiseTopicBean.addAll(datas);
                if (praiseRecyclerView != null) {
                    praiseRecyclerView.setAdapter(mPraiseTopicListAdapter = new PraiseTopicListAdapter(this, mPraiseTopicBean));
                    mPraiseTopicListAdapter.setOnItemClickLitener(new PraiseTopicListAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemPraiseClick(String currentState, int position) {
                            // A like needs a login. The second argument to changeLike is the
                            // opposite of the item's current state, so a tap toggles the like.
                            if (checkLogin(true)) {
                                switch (currentState) {
                                    case "0":
                                        UserHandleUtil.changeLike("1", "1", mPraiseTopicBean.get(position).getCircleId(), mPraiseTopicBean.get(position).getUserUid(), null);
                                        break;
                                    case "1":
                                        UserHandleUtil.changeLike("1", "0", mPraiseTopicBean.get(position).getCircleId(), mPraiseTopicBean.get(position).getUserUid(), null);
                                        break;
                                }

                            }
                        }

                        @Override
                        public void onItemClick(View view, int position) {
                            PraiseTopicBean praiseTopicBean = mPraiseTopicBean.get(position);
                            Intent intent = new Intent(TopicDetailActivity.this, Movement_FocusActivity.class);
                            intent.putExtra("m", "1");
                            intent.putExtra("where", 1);
                            intent.putExtra("turl", praiseTopicBean.getCircleUrl());
                            intent.putExtra("tid", praiseTopicBean.getCircleId());
                            intent.putExtra("author", praiseTopicBean.getUserName());
                            intent.putExtra("authorid", praiseTopicBean.getUserUid());
                            startActivity(intent);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }
            } else {
                if (loadType == 1) {
                    mPraiseTopicBean.addAll(datas);
                    // The inserted range starts at getItemCount() minus the batch size, after the
                    // batch has been added to the list. For example, 10 rows plus 10 new ones
                    // notify 10 rows starting at index 10.
                    mPraiseTopicListAdapter.notifyItemRangeInserted(mPraiseTopicListAdapter.getItemCount() - datas.size(), datas.size());
                } else {
                    mPraiseTopicBean.clear();
                    mPraiseTopicBean.addAll(datas);
                    mPraiseTopicListAdapter.notifyDataSetChanged();
                }
            }
        }
        // A refresh ends the pull indicator only if it is showing; refreshes started from onResume
        // or the draft event have no pull gesture.
        if (loadType == 2) {
            if (activity_topic_detail_SwipeRefreshLayout.isRefreshing()) {
                // 更新数据后并刷新完毕后调用关闭刷新
                activity_topic_detail_SwipeRefreshLayout.setRefreshing(false);
            }

        }

        // Hides the load-more spinner that gettopiclistdata showed for this category.
        if (loadType == 1 && whoRequset.equals("theLatestTopic")) {
            //关闭加载动画
            activity_topic_detail_newlayout_listview_loadmorelayout.setVisibility(View.GONE);
        }
        if (loadType == 1 && whoRequset.equals("topicHotPost")) {
            //关闭加载动画
            activity_topic_detail_praiselayout_listview_loadmorelayout.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化TabLayout
     */
    private void initTabLayout() {
        // Fixed mode spreads the two tabs evenly across the width.
        activity_topic_detail_layout_TabLayout.setTabMode(TabLayout.MODE_FIXED);
        activity_topic_detail_layout_TabLayout.setupWithViewPager(activity_topic_detail_layout_ViewPager);
        activity_topic_detail_layout_TabLayout.setTabsFromPagerAdapter(mMyAdapter);

    }


    /**
     * 滚动 高度发生变化
     *
     * @param currentY 滚动的当前高度
     * @param maxY     最大的可滚动高度
     */
    @Override
    public void onScroll(int currentY, int maxY) {
        // While the header is scrolled down at all, pull-to-refresh is off, so a downward drag
        // scrolls the header back first instead of refreshing.
        if (currentY > 0) {
            activity_topic_detail_SwipeRefreshLayout.setEnabled(false);
        } else {
            if (SwipeRefreshLayoutisCanRefresh) {
                activity_topic_detail_SwipeRefreshLayout.setEnabled(true);
            }
        }
        // Any header scroll brings the photo button back if it had been hidden.
        if (icon_pai_photo.getVisibility() == View.GONE) {
            showIconPaiPhoto();
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Switching tabs always asks for the photo button to be shown.
        showIconPaiPhoto();

        // Scrolling after the header now moves the selected page's list.
        activity_topic_detail_layout_ScrollableLayout.getHelper().setCurrentScrollableContainer(RecyclerViewlist.get(position));
        pagerSelected = position;
        // The popular list is loaded lazily: page 1 is requested on the first selection of its
        // tab, and again on later selections while no adapter exists yet.
        if (position == 1) {
            if (mPraiseTopicListAdapter == null) {
                gettopiclistdata(++PraiseTopiclistpage, "topicHotPost", 1, praisedatatypeExcellent);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 展开，关闭按钮事件
     *
     * @param Drawableid
     */
    private void setLayoutVisibility(int Drawableid) {
        // The drawable id doubles as the mode. The expand icon collapses the section and sets the
        // "open" text; any other id expands it and sets the "close" text.
        if (Drawableid == R.mipmap.icon_topic_expand) {
            activity_topic_detail_openandcloselayout_tv.setText(R.string.open);
            activity_topic_detail_visibilityindeterminacylayout_ll.setVisibility(View.GONE);
        } else {
            activity_topic_detail_openandcloselayout_tv.setText(R.string.close);
            activity_topic_detail_visibilityindeterminacylayout_ll.setVisibility(View.VISIBLE);
        }
        Drawable drawable = getResources().getDrawable(Drawableid);//更改图标
        // setCompoundDrawables draws nothing without bounds, so the drawable is given its own
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        activity_topic_detail_openandcloselayout_tv.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * 内部类，作用：多个RecyclerView实现嵌套滑动
     */
    class RecyclerViewScrollableContainer implements ScrollableHelper.ScrollableContainer {
        RecyclerView mRecyclerView;

        public RecyclerViewScrollableContainer(RecyclerView mRecyclerView) {
            this.mRecyclerView = mRecyclerView;
        }

        @Override
        public View getScrollableView() {
            return mRecyclerView;
        }
    }

    //网络获取话题详情数据回调
    @Override
    public void onRequestSuccess(Object datas, String whoRequset) {
        // Handles the detail response. The loading dialog is dismissed on success and on both
        // parse errors, and the header is filled only when parsing succeeds.
        try {
            JSONObject jo = new JSONObject(datas.toString());
            // TypeToken for the single TopicDetailBean held in the response.
            Type typeExcellent = new TypeToken<TopicDetailBean>() {}.getType();
            Gson gson = new Gson();
            L.e("TopicDetail", "datas=" + datas.toString());
            // The topic bean is read from the "json" field of the response. Parse errors are
            // logged and end the loading dialog.
            mTopicDetailBean = gson.fromJson(jo.get("json").toString(), typeExcellent);
            // The dialog closes before the header is filled from the new bean.
            missProcess(this);
            initTopicLayout();
        } catch (JSONException e) {
            e.printStackTrace();
            missProcess(this);
        } catch (JsonParseException e) {
            e.printStackTrace();
            missProcess(this);
        }
    }

    //网络请求失败回调
    @Override
    public void onRequestFail(HttpException exception, String message) {
        // Closes the detail request's loading dialog.
        missProcess(this);
        // A failed list request ends its refresh or load-more spinner too.
        activity_topic_detail_SwipeRefreshLayout.setRefreshing(false);
        activity_topic_detail_newlayout_listview_loadmorelayout.setVisibility(View.GONE);
        activity_topic_detail_praiselayout_listview_loadmorelayout.setVisibility(View.GONE);
        // Logs the failure with the exception text.
        L.i("话题详情页面失败==" + exception);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch to the ViewPager's own handling.
        return false;
    }

    /**
     * int数组取最大值
     *
     * @param arr
     * @return
     */
    private static int getMaxElem(int[] arr) {
        // Linear scan starting from Integer.MIN_VALUE: [4, 7] gives 7, and an empty array returns
        // Integer.MIN_VALUE.
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal)
                maxVal = arr[i];
        }
        return maxVal;
    }

    /**
     * Event handler: passes the event to whichever list adapters exist; a list not loaded yet is
     * skipped.
     */
    public void onEventMainThread(FriendEvent event) {
        L.e("收到朋友圈事件");
        if (mNewTopicAdapter != null) {
            mNewTopicAdapter.setFriendEvent(event);
        }
        if (mPraiseTopicListAdapter != null) {
            mPraiseTopicListAdapter.upDateData(event);
        }
    }

    int findPositionByTid(String tid) {
        // Returns the index of the first latest-list item whose circle id equals tid, or -1 if
        // none matches. tid must not be null, since equals is called on it.
        int position = -1;
        int size = mThesisListBean.size();
        for (int i = 0; i < size; i++) {
            if (tid.equals(mThesisListBean.get(i).getCircleId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onDestroy() {
        // Only hands off to BaseActivity; no cleanup of its own.
        super.onDestroy();
    }
}
