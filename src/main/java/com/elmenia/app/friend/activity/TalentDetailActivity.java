/*
 * Shows one user's profile page for the id passed as the "talentsId" intent extra. The page has a
 * header with avatar, name, signature, counts and follow button, over a two-page ViewPager: a
 * paged list of the user's posts and a scroll view of personal data. initView injects views, then
 * posts runnables that measure the title bar and header; only after the header is measured does
 * initViewPager build both pages, request the first page of posts and request the profile. Post
 * pages come back through onRequestSuccess or onRequestFail, which share page, focusNewsBeanList
 * and communityAdapter with the load-more and pull-to-refresh paths. List scrolling drives
 * onScroll, which slides the header up behind a title bar that fades in, and allows swipe-refresh
 * only while the list is at its top.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.ShareAPP;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.friend.adapter.TalentDetailAdapter2;
import com.elmenia.app.friend.bean.TalenListBean;
import com.elmenia.app.friend.bean.TalentInfoBean;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.app.view.UserLVTextView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWorkUtils;
import utils.ScreenUtils;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;

/**
 * The activity is its own listener for network results, list clicks and scrolls, view clicks and
 * pull-to-refresh, so each callback below reads and writes the shared fields directly.
 */
public class TalentDetailActivity extends BaseActivity implements MyNetWorkUtils.OnRequestListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TalentDetailAdapter2 communityAdapter;
    private ListView community_listView;
    @ViewInject(R.id.iv_title_left)
    private ImageView iv_title_left;
    @ViewInject(R.id.tv_title_middle)
    private TextView talentdetailnametv;
    private RelativeLayout talentdetailcustiom_loadmorelayout;
    @ViewInject(R.id.talentdetailviewpager)
    private ViewPager talentdetailviewpager;
    /**
     * Holds exactly two pages in tab order: index 0 is the posts list layout, index 1 is the
     * personal data scroll view; MyAdapter and the tab indices depend on this order.
     */
    private ArrayList<View> viewpagerdatalist = new ArrayList<View>();
    /**
     * Width the tab cursor moves across; set lazily to half the screen on the first pager scroll.
     */
    private int textViewW = 0;
    @ViewInject(R.id.talentdetalimoveiv)
    private ImageView iv;
    private TextView talentsex_tv;
    private TextView talentbirthday_tv;
    private TextView talentdengji_tv;
    private int currIndex = 0;
    /**
     * Page number of the last post request; load-more increments it before requesting, and an
     * empty or failed load-more steps it back.
     */
    private int page = 1;
    private ShareAPP share = null;
    /**
     * The list's first child as captured on the first onScroll, which is the invisible header
     * placeholder at position 0; the negated value of its getTop() is used everywhere as the
     * distance the list has scrolled.
     */
    private View firstChildView;
    private TalentInfoBean mTalentInfoBean;

    private String talentsId;
    private BitmapUtils bu;

    @ViewInject(R.id.iv_talentdetail_icon)
    private CircleImageView iv_talentdetail_icon;

    @ViewInject(R.id.telentnickname_tv)
    private TextView telentnickname_tv;
    @ViewInject(R.id.telentsignature_tv)
    private TextView telentsignature_tv;
    @ViewInject(R.id.talentdetailfocustv)
    private TextView talentdetailfocustv;
    @ViewInject(R.id.talentdetail_status_bar)
    private LinearLayout status_bar;
    @ViewInject(R.id.userGrade)
    private UserLVTextView userGrade;
    @ViewInject(R.id.userTitle)
    private UserLVTextView userTitle;

    /**
     * Backing list shared with communityAdapter, so adding to or clearing it followed by
     * notifyDataSetChanged updates the list view.
     */
    List<TalenListBean> focusNewsBeanList = new ArrayList<TalenListBean>();
    @ViewInject(R.id.talentdetailswipesefreshlayout)
    private SwipeRefreshLayout telentSwipeRefreshLayout;
    @ViewInject(R.id.talentdetail_favournum_tv)
    private TextView talentdetail_favournum_tv;
    @ViewInject(R.id.talentdetail_fansnum_tv)
    private TextView talentdetail_fansnum_tv;
    @ViewInject(R.id.talentdetail_attentionnum_tv)
    private TextView talentdetail_attentionnum_tv;
    @ViewInject(R.id.talenttoplayout)
    private LinearLayout talenttoplayout;
    @ViewInject(R.id.titlebg_title)
    private View titlebg_title;

    @ViewInject(R.id.talentdetailtatlelayout)
    private RelativeLayout talentdetailtatlelayout;

    /**
     * Height of the whole header, measured after layout; the list's placeholder header uses it so
     * the first post starts just below the real header.
     */
    private int toplayoutheight;
    private int talentdetailtatlelayouthight;
    private int moveanddatabtnlayoutheight;
    /**
     * Scroll offset seen by the previous onScroll call, used to detect a jump past the fade
     * threshold.
     */
    private int lastgettop;
    private int screenheight;

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    protected void setView() {
    }

    @Override
    protected void initView() {
        // ViewUtils.inject must run after setContentView so the @ViewInject fields resolve against
        // this layout.
        setContentView(R.layout.friend_talentdetail);

        ViewUtils.inject(this);

        bu = new BitmapUtils(this);
        bu.configDefaultLoadFailedImage(R.mipmap.ic_default_icon);
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        findViewById(R.id.activity_title_layout_bottomline).setVisibility(View.GONE);
        talentdetailnametv.setVisibility(View.GONE);
        iv_title_left.setImageResource(R.mipmap.return_white);
        initswiperefreshlayout();
        // Every request in the activity uses this id; without the extra it is null and the profile
        // is never requested.
        talentsId = getIntent().getStringExtra("talentsId");
        findViewById(R.id.tv_talentmove).setOnClickListener(new MyOnClickListener(0));
        findViewById(R.id.tv_talentdata).setOnClickListener(new MyOnClickListener(1));

        // Heights are read in post() callbacks because getHeight() returns 0 until the first
        // layout pass has run.
        talentdetailtatlelayout.post(new Runnable() {

            @Override
            public void run() {
                talentdetailtatlelayouthight = talentdetailtatlelayout.getHeight();
            }
        });

        // The title bar and its background start fully transparent over the header; mutate() gives
        // this view its own drawable state so the alpha does not spread to other users of the same
        // drawable.
        talentdetailtatlelayout.getBackground().mutate().setAlpha(0);
        titlebg_title.getBackground().mutate().setAlpha(0);
        talenttoplayout.post(new Runnable() {

            @Override
            public void run() {

                toplayoutheight = talenttoplayout.getHeight();
                // Child 1 of the header is the tab bar, whose height is kept visible when the
                // header slides up.
                moveanddatabtnlayoutheight = talenttoplayout.getChildAt(1).getHeight();

                // Called here rather than directly in initView because the list placeholder needs
                // toplayoutheight, which is only known after this measurement.
                initViewPager();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bottom bar that holds the chat and follow actions when a logged-in user opens
        // their own profile.
        if (SharePreferenceUtils.getIsLogin(this) && (talentsId != null && talentsId.equals(LoginActivity
                .getUserInfo().getUserUID()))) {
            findViewById(R.id.talentdetailbottomlayout).setVisibility(View.GONE);
        }
    }

    private void getTalentsInfo() {
        // The callback stores the result and fills the views only when a profile came back; a null
        // result just logs.
        UserHandleUtil.getUserInfo(talentsId, new UserHandleUtil.UserInfoListener() {

            @Override
            public void userInfo(TalentInfoBean talentInfoBean) {
                mTalentInfoBean = talentInfoBean;
                if (mTalentInfoBean != null) {
                    initTalentInfo();
                } else {
                    L.i("未找到达人信息");
                }
            }

        });
    }

    private void initTalentInfo() {
        // The data page TextViews used here are created in initViewPager, and every call site of
        // getTalentsInfo inside initViewPager comes after they are assigned.
        if (mTalentInfoBean != null) {
            try {
                talentdengji_tv.setText(mTalentInfoBean.getUserGrade());
                talentdetailnametv.setText(mTalentInfoBean.getUserName());
                telentnickname_tv.setText(mTalentInfoBean.getUserName());
                telentsignature_tv.setText(mTalentInfoBean.getUserAutograh());
                userGrade.setText(mTalentInfoBean.getUserSex(), mTalentInfoBean.getUserGrade());
                userTitle.setText(mTalentInfoBean.getUserSex(), mTalentInfoBean.getUserTitle());
                talentsex_tv.setText(UserHandleUtil.getUserSex(mTalentInfoBean.getUserSex()));
                talentbirthday_tv.setText(mTalentInfoBean.getUserBirthday());
                bu.display(iv_talentdetail_icon, mTalentInfoBean.getUserIcon());
                iv_talentdetail_icon.setOnClickListener(this);
                // An attention flag of "1" means the current user already follows this user; any
                // other value shows the follow label in the accent colour.
                if (mTalentInfoBean.getIsAttention().equals("1")) {
//关注
                    talentdetailfocustv.setText("= 已关注");
                    talentdetailfocustv.setTextColor(Color.parseColor("#9A9A9A"));

                } else {
                    talentdetailfocustv.setText("+ 关注");
                    talentdetailfocustv.setTextColor(Color.parseColor("#21ADFD"));

                }
                talentdetail_favournum_tv.setText(mTalentInfoBean.getUserFavour());
                talentdetail_attentionnum_tv.setText(mTalentInfoBean.getUserAttention());
                talentdetail_fansnum_tv.setText(mTalentInfoBean.getUserFans());
            } catch (NullPointerException e) {

                e.printStackTrace();
                L.e("TalentDetailActi", "达人信息解析有误");
            }

        }
    }

    private void initswiperefreshlayout() {
        //SwipeRefreshLayout下拉要出现的颜色
        telentSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Scales the spinner in and places it between 100 and 400 pixels from the top, so it
        // appears below the overlaid header instead of behind it.
        telentSwipeRefreshLayout.setProgressViewOffset(true, 100, 400);
        telentSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initViewPager() {
        // A horizontal drag on the pager turns off pull-to-refresh so the swipe is not taken as a
        // refresh; returning false leaves the event to the pager. onPageScrolled turns refresh
        // back on when the pager comes to rest.
        talentdetailviewpager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        telentSwipeRefreshLayout.setEnabled(false);
                        break;
                }
                return false;
            }
        });

        RelativeLayout talentdetaillistviewlayout = (RelativeLayout) View.inflate(this, R.layout
                .talentdetaillistviewlayout, null);
        talentdetailcustiom_loadmorelayout = (RelativeLayout) talentdetaillistviewlayout.findViewById(R.id
                .talentdetailcustiom_loadmorelayout);
        community_listView = (ListView) talentdetaillistviewlayout.findViewById(R.id.talentdetailcustiomlistview);
        community_listView.setOnItemClickListener(this);
        community_listView.setOnScrollListener(this);

        // The real header is laid over the list, so an invisible list header of the same height
        // reserves its space; list position 0 is therefore this placeholder, not a post.
        RelativeLayout listviewtoplayout = new RelativeLayout(this);
        listviewtoplayout.setVisibility(View.INVISIBLE);
        AbsListView.LayoutParams RelativeParams = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(this), toplayoutheight);
        listviewtoplayout.setLayoutParams(RelativeParams);
        community_listView.addHeaderView(listviewtoplayout);
        // First post request, made as a load-more so the load-more indicator shows while it runs.
        getData(page, 1);

        ScrollView talentdetaildatalayout = (ScrollView) View.inflate(this, R.layout.talentdetaildatalayout, null);
        talentsex_tv = (TextView) talentdetaildatalayout.findViewById(R.id.talentsex_tv);
        talentbirthday_tv = (TextView) talentdetaildatalayout.findViewById(R.id.talentbirthday_tv);
        talentdengji_tv = (TextView) talentdetaildatalayout.findViewById(R.id.talentdengji_tv);
        viewpagerdatalist.add(talentdetaillistviewlayout);
        viewpagerdatalist.add(talentdetaildatalayout);
        talentdetailviewpager.setAdapter(new MyAdapter());
        talentdetailviewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The tab cursor spans half the screen, one half per tab.
        setImageViewWidth(screenWidth / 2);


        if (talentsId != null) {
            getTalentsInfo();
        }
    }

    /**
     * Serves the two prebuilt views from viewpagerdatalist; a view is its own page key, so
     * isViewFromObject compares by identity.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewpagerdatalist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewpagerdatalist.get(position), 0);
            return viewpagerdatalist.get(position);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            if (mTalentInfoBean != null) {
                // Subtracts one because the placeholder header takes list position 0; position 3,
                // for example, opens focusNewsBeanList item 2.
                TalenListBean community_bean = focusNewsBeanList.get(position - 1);
                Intent intent = new Intent(context, Movement_FocusActivity.class);
                intent.putExtra("where", 1);
                intent.putExtra("turl", community_bean.getTurl());
                intent.putExtra("tid", community_bean.getPostId());
                intent.putExtra("author", mTalentInfoBean.getUserName());
                // The author id sent on is the profile's id, because every post in this list
                // belongs to the viewed user.
                intent.putExtra("authorid", talentsId);
                intent.putExtra("m", community_bean.getPostType());
                startActivity(intent);
            } else {
                ToastUtils.show(this, "未找到作者的信息");
            }
        } catch (NullPointerException e) {

            e.printStackTrace();
            L.e("TalentDetailActi", "达人信息解析有误");
        }

    }


    private boolean movelayout;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当不滚动时
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 判断是否滚动到底部
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // Loads more only when the list is idle, its last adapter position is visible and
                // that child's bottom sits exactly on the list's bottom edge, so a partly visible
                // last row does not trigger a request.
                View v = view.getChildAt(view.getChildCount() - 1);
                if (v != null) {
                    if (v.getBottom() == view.getBottom()) {
                        // The page is raised before the request; onRequestSuccess or onRequestFail
                        // steps it back if nothing was loaded.
                        getData(++page, 1);
                    }
                }
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (firstChildView == null) {
            firstChildView = view.getChildAt(0);
            L.i("得到第一个item");
        }
        if (firstChildView != null) {
            // Distance the header can slide before only the tab bar remains below the title bar.
            // Example: a 600 px header, a 100 px tab bar and a 150 px title bar give 350 px.
            int otherlayouthight = toplayoutheight - (moveanddatabtnlayoutheight + talentdetailtatlelayouthight);
            // With that 350 px limit and the list scrolled 200 px, the header scrolls by the same
            // 200 px; at 350 px or beyond it stops following the list.
            movelayout = -firstChildView.getTop() < otherlayouthight;
            if (movelayout) {
                talenttoplayout.scrollTo(0, -firstChildView.getTop());
            } else {
                if (view.getChildAt(0) == firstChildView) {
                    // A fast fling can skip past the limit between callbacks; a jump of more than
                    // 1 px since the last call snaps the header to the limit so it does not stop
                    // partway.
                    if (-firstChildView.getTop() - lastgettop > 1) {
                        talenttoplayout.scrollTo(0, otherlayouthight);
                    }

                }
            }

            // Once the placeholder has scrolled out of view the list's first child is a post, so
            // the title bar is made opaque, the name shown and the header pinned at the limit.
            if (view.getChildAt(0) != firstChildView) {
                talentdetailnametv.setVisibility(View.VISIBLE);
                talentdetailtatlelayout.getBackground().mutate().setAlpha(255);
                titlebg_title.getBackground().mutate().setAlpha(255);
                talenttoplayout.scrollTo(0, otherlayouthight);

            }
            if (-firstChildView.getTop() < otherlayouthight) {
                // Alpha rises linearly with scroll distance: 200 px of 350 px gives 200 / 350 *
                // 255 = 145.
                talentdetailtatlelayout.getBackground().mutate().setAlpha((int) ((float) -firstChildView.getTop()
                        / otherlayouthight * 255));
                titlebg_title.getBackground().mutate().setAlpha((int) ((float) -firstChildView.getTop() /
                        otherlayouthight * 255));
            }
            // The name and the grey back icon appear once the computed alpha passes 200, about 78%
            // of the limit; with the 350 px limit that is after roughly 275 px, for example 300 px
            // gives 218.
            if (((float) -firstChildView.getTop() / otherlayouthight * 255) > 200) {
                talentdetailnametv.setVisibility(View.VISIBLE);
                iv_title_left.setImageResource(R.mipmap.return_gray);

            } else {
                talentdetailnametv.setVisibility(View.GONE);
                iv_title_left.setImageResource(R.mipmap.return_white);
            }

            // Pull-to-refresh is allowed only while the list is exactly at its top, so pulling
            // down mid-list scrolls instead of refreshing.
            if (-firstChildView.getTop() > 0) {
                telentSwipeRefreshLayout.setEnabled(false);
            } else {
                telentSwipeRefreshLayout.setEnabled(true);
            }
            lastgettop = -firstChildView.getTop();
        }
    }


    //下拉刷新
    @Override
    public void onRefresh() {
        // Resets paging and uses load type 2, which makes onRequestSuccess replace the list
        // instead of appending, and refreshes the profile counts at the same time.
        page = 1;
        getData(page, 2);
        if (talentsId != null) {
            getTalentsInfo();
        }
    }

    /**
     * Tab header click handler: index 0 selects the posts page and index 1 the data page.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Colours are set here and again in onPageSelected, so the tab colour follows both tab
            // taps and swipes.
            talentdetailviewpager.setCurrentItem(index);
            setTextTitleSelectedColor(index);
        }
    }

    /**
     * 设置标题的被选择颜色
     */
    private void setTextTitleSelectedColor(int index) {
        // The status bar's first two children are taken to be the two tab TextViews; the count is
        // fixed to match the two pages.
        int count = 2;
        L.i("count" + count + "arg0" + index);
        for (int i = 0; i < count; i++) {
            TextView mTextView = (TextView) status_bar.getChildAt(i);
            if (index == i) {
                mTextView.setTextColor(getResources().getColor(R.color.appcolor));

            } else {
                mTextView.setTextColor(getResources().getColor(R.color.color_3F3F3F));

            }
        }
    }

    private float textViewlastx = 0;

    // 随页面滑动移动下划线
    private void changeTextAndImg(float positionOffset) {
        // Set lazily here as well as in the field, so the cursor distance is half the screen even
        // if nothing set it earlier.
        if (textViewW == 0) {
            textViewW = screenWidth / 2;
        }
        if (positionOffset != 0) {
            // Moves the cursor from its last offset to the new one; on a 1080 px screen the half
            // width is 540, so a page offset of 0.5 puts it at 270 px. The 1 ms duration with
            // fill-after makes each step effectively instant, and an offset of 0 is skipped so the
            // cursor holds its last position.
            Animation animation = new TranslateAnimation(textViewlastx, textViewW * positionOffset, 0, 0);
            textViewlastx = textViewW * positionOffset;
            animation.setFillAfter(true); // True:图片停在动画结束位置
            animation.setDuration(1);
            iv.startAnimation(animation);
        }
    }

    @Override
    protected void onDestroy() {
        // Puts the title bar back to opaque with the name shown as the activity is destroyed.
        super.onDestroy();
        talentdetailnametv.setVisibility(View.VISIBLE);
        talentdetailtatlelayout.getBackground().mutate().setAlpha(255);
        titlebg_title.getBackground().mutate().setAlpha(255);
    }

    /**
     * @param page
     * @param loadType 1为上啦，2为更新
     */
    private void getData(int page, int loadType) {
        // Load type 1 is load-more and 2 is refresh; only load-more shows the bottom indicator,
        // which onRequestFail later checks to tell the two apart.
        if (loadType == 1) {
            talentdetailcustiom_loadmorelayout.setVisibility(View.VISIBLE);
        }
        Map<String, Object> fmap = new HashMap<String, Object>();
        // Request parameters for the user's post list; the page parameter selects which page of
        // posts the server returns.
        fmap.put("c", "user");
        fmap.put("a", "dynamic");
        fmap.put("userUid", talentsId);
        fmap.put("page", page);
        // A TypeToken subclass keeps the generic element type at runtime, so the response's "list"
        // field can be parsed as a list of TalenListBean.
        Type typeExcellent = new TypeToken<List<TalenListBean>>() {
        }.getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<TalenListBean>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", loadType);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    public void onRequestSuccess(List datas, String whoRequset, int loadType) {
        // Both indicators are hidden on every result, since the caller's load type only decides
        // which one was shown.
        talentdetailcustiom_loadmorelayout.setVisibility(View.GONE);
        telentSwipeRefreshLayout.setRefreshing(false);
        if (datas == null || datas.size() == 0) {
            // An empty result is reported only past page 1, so a user with no posts gets no
            // message on first load.
            if (page > 1) {
                ToastUtils.show(this, "没有更多了");
            }
            page--;
        } else {
            // A refresh clears the old rows only once new rows have arrived, so an empty refresh
            // keeps what is already shown.
            if (loadType == 2) {
                focusNewsBeanList.clear();
            }
            L.i(datas.toString());
            focusNewsBeanList.addAll(datas);
            // The adapter is created on the first non-empty result and shares focusNewsBeanList,
            // so later results only need notifyDataSetChanged.
            if (communityAdapter == null) {
                communityAdapter = new TalentDetailAdapter2(this, focusNewsBeanList);
                community_listView.setAdapter(communityAdapter);
            } else {
                communityAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onRequestFail(HttpException exception, String msg) {
        exception.printStackTrace();
        // Stops the pull-to-refresh spinner if a refresh request was running.
        if (telentSwipeRefreshLayout.isRefreshing()) {
            telentSwipeRefreshLayout.setRefreshing(false);
        }
        if (talentdetailcustiom_loadmorelayout.getVisibility() == View.VISIBLE) {
            talentdetailcustiom_loadmorelayout.setVisibility(View.GONE);
            // A load-more failed: page is stepped back as for an empty page, so the next
            // load-more asks for the same page again.
            page--;
        }
        // Every failed request, whether refresh or load-more, ends with a message that includes
        // the exception's code.
        ToastUtils.show(this, "网络出错" + exception.getExceptionCode());
    }

    //设置游标宽度
    private void setImageViewWidth(int width) {
        // Relays out only when the width changes.
        if (width != iv.getWidth()) {
            RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            laParams.width = width;
            iv.setLayoutParams(laParams);
        }
    }

    /**
     * 设置给ViewPager添加ChangeListener
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
            // Pull-to-refresh is turned on only when the pager is at rest; while a page swipe is
            // in progress it stays off.
            if (positionOffsetPixels == 0) {
                if (position == 0) {
                    // With no captured placeholder the list has not reported a scroll yet, so it
                    // is treated as at its top.
                    if (firstChildView == null) {
                        telentSwipeRefreshLayout.setEnabled(true);
                        return;
                    }
                    // On the posts page, refresh follows the list position exactly as in onScroll,
                    // on only while the list is at its top.
                    if (-firstChildView.getTop() > 0) {
                        telentSwipeRefreshLayout.setEnabled(false);
                    } else {
                        telentSwipeRefreshLayout.setEnabled(true);
                    }
                } else {
                    // The data page has no list to scroll, so refresh is always allowed there.
                    telentSwipeRefreshLayout.setEnabled(true);
                }
            } else {
                telentSwipeRefreshLayout.setEnabled(false);
            }
            changeTextAndImg(positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int index) {
            // Switching to the data page scrolls the list back to the top and clears the title
            // bar, so the header shows fully when the user returns to the posts tab.
            if (index == 1) {
                community_listView.setSelection(0);
                talentdetailtatlelayout.getBackground().mutate().setAlpha(0);
                titlebg_title.getBackground().mutate().setAlpha(0);
                // ACTION_CANCEL ends any touch or fling the list still holds.
                community_listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                        .uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

            }
            currIndex = index;
            setTextTitleSelectedColor(index);
        }
    }

    @Override
    protected void setListener() {
        // The header back and share buttons, the follow label and the chat label all go to onClick
        // below; the avatar is added in initTalentInfo once a profile has loaded.
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.iv_title_right).setOnClickListener(this);
        talentdetailfocustv.setOnClickListener(this);
        findViewById(R.id.talentdetailchattv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                this.finish();
                break;
            case R.id.iv_title_right:
                // The share helper is created on first use and reused for later share taps.
                if (share == null) {
                    share = new ShareAPP(this);
                }
                // Sharing needs the loaded profile for the icon and name, so the tap does nothing
                // until the profile has arrived.
                if (mTalentInfoBean != null) {
                    try {
                        share.share("www.baidu.com",
                                mTalentInfoBean.getUserIcon(),
                                "来自" + mTalentInfoBean.getUserName() + "的个人主页", "www.baidu.com");
                    } catch (NullPointerException e) {
                        L.e("TalentDetailActi", "达人信息解析有误,无法完成分享");
                    }
                }

                break;
            case R.id.iv_talentdetail_icon:
                try {
                    // The image viewer is given a square target size equal to the screen width
                    // before it opens.
                    MyImagePagerActivity.imageSize = new ImageSize(ScreenUtils.getScreenWidth(this),
                            ScreenUtils.getScreenWidth(this));
                    List<String> photos = new ArrayList<String>();
                    String iconurl = null;
                    if (mTalentInfoBean != null) {
                        iconurl = mTalentInfoBean.getUserIcon();
                    }

                    if (iconurl != null) {
                        photos.add(iconurl);
                    }
                    // The viewer opens only when the profile has an icon URL, with that single
                    // image at index 0.
                    if (photos.size() != 0) {
                        MyImagePagerActivity.startImagePagerActivity(this, photos, 0);
                    }
                } catch (NullPointerException e) {
                    L.e("TalentDetailActi", "达人信息解析有误");
                }
                break;
            case R.id.talentdetailfocustv:
                if (checkLogin(true)) {
                    if (mTalentInfoBean != null) {
                        try {
                            // Sends "CancelAttention" when the user is already followed and
                            // "Follow" otherwise; the request's outcome arrives in ChangeFocus
                            // below.
                            UserHandleUtil.ChangeFocus(talentsId,
                                    (mTalentInfoBean.getIsAttention().equals("1") ? "CancelAttention" :
                                                "Follow"), new UserHandleUtil.ChangeFocusListener() {

                                        @Override
                                        public void ChangeFocus(String userid, String FoucsType) {
                                            // The callback flips the stored attention flag along
                                            // with the button, so later taps and the chat check
                                            // see the new state without reloading the profile.
                                            if (mTalentInfoBean.getIsAttention().equals("1")) {
                                                mTalentInfoBean.setIsAttention("0");
                                                talentdetailfocustv.setText("+ 关注");
                                                talentdetailfocustv.setTextColor(Color.parseColor("#21ADFD"));
                                            } else {
                                                mTalentInfoBean.setIsAttention("1");
                                                talentdetailfocustv.setText("= 已关注");
                                                talentdetailfocustv.setTextColor(Color.parseColor("#9A9A9A"));
                                            }
                                        }
                                    });
                        } catch (NullPointerException e) {
                            L.e("TalentDetailActi", "达人信息解析有误");
                        }

                    } else {
                        break;
                    }
                }
                break;
            case R.id.talentdetailchattv:
                if (checkLogin(true)) {
                    if (mTalentInfoBean != null) {
                        try {
                            // Chat is refused while the attention flag is "0"; the break leaves
                            // the switch so no chat screen opens.
                            if (mTalentInfoBean.getIsAttention().equals("0")) {
//                              关注后才能聊天
                                ToastUtils.show(this, "关注后才能聊天");
                                break;
                            }
                            Intent intent = new Intent(context, ChatActivity.class);
                            // The chat screen receives the peer's id, name and icon in one
                            // ChatUsersBean extra.
                            ChatUsersBean chatUsersBean = new ChatUsersBean();
                            chatUsersBean.setUserId(talentsId);
                            chatUsersBean.setUserName(mTalentInfoBean.getUserName());
                            chatUsersBean.setUserIcon(mTalentInfoBean.getUserIcon());
                            intent.putExtra("chatUsersBean", chatUsersBean);
                            context.startActivity(intent);
                        } catch (NullPointerException e) {
                            L.e("TalentDetailActi", "达人信息解析有误");
                        }
                    } else {
                        ToastUtils.show(this, "用户信息为空");
                    }
                }

                break;
        }

    }


    /**
     * Reloads the profile when a FriendEvent arrives whose getM() value is the empty string;
     * events with any other value are only logged.
     */
    public void onEventMainThread(FriendEvent event) {
        L.e("朋友圈达人收到事件");
        if (event.getM().equals("")) {
            getTalentsInfo();
        }
    }
}
