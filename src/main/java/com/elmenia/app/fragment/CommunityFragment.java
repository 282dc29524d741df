/*
 * Builds the community tab: a pull-to-refresh list of forum posts whose header holds a pager of
 * forum sections, two tabs (hot sections and collected sections), a sort popup and a search entry.
 * initView inflates the layout and adds the header, then findView wires the listeners, builds the
 * popup and both adapters, and initDatas either requests posts and sections from the server or
 * falls back to SharedPreferences caches. Both requests are POSTs built from the shared fmap map.
 * Successful responses refill commuityNewsList and hotPlateList in place, notify their adapters
 * and write the caches that are read when offline or on a tab switch. requestFlag and pageNum keep
 * the current sort and page, so pull-to-refresh and load-more reuse them.
 */
package com.elmenia.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.community.activity.AllPlateActivity;
import com.elmenia.app.community.activity.CommunitySearchActivity;
import com.elmenia.app.community.activity.PerPlateActivity;
import com.elmenia.app.community.activity.PublicCardActivity;
import com.elmenia.app.community.adapter.CommunityAdapter;
import com.elmenia.app.community.adapter.MyViewPagerAdapter;
import com.elmenia.app.community.bean.Community_bean;
import com.elmenia.app.community.bean.HotPlate;
import com.elmenia.app.event.ViewEvent;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ypy.eventbus.EventBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import utils.BaseParams;
import utils.EchengConstant;
import utils.JsonUtil;
import utils.L;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

/**
 * 社区
 */

public class CommunityFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, MyViewPagerAdapter.OnViewPagerItemClickListener, ViewPager.OnPageChangeListener {
    private CustomListView community_listView;
    private ImageView community_iv;
    private TextView community_tv_hot, community_tv_collect, community_tv_lastTime;
    private TextView tv_community_poptitle, tv_pop_hot, tv_pop_new, tv_pop_last;//热门，最新，最后回复
    private PopupWindow pop;
    private CommunityAdapter communityAdapter;
    private ProgressBar community_progressBar, community_pb;
    /**
     * 0 is the hot-sections tab and 1 the collection tab; changeTextAndImg reads the old value as
     * the animation start before overwriting it.
     */
    private int currIndex = 0;// 当前页卡编号,标签添加时0
    /**
     * Half the screen width, computed lazily in changeTextAndImg; each tab spans this width.
     */
    private int textViewW = 0;//移动条宽度
    private List<Community_bean> community_beans = new ArrayList<Community_bean>();//传过来的论坛数据
    /**
     * Backing list of communityAdapter; the same instance is always cleared or appended to, never
     * replaced, so the adapter keeps seeing the current data.
     */
    private List<Community_bean> commuityNewsList = new ArrayList<Community_bean>();//展示的论坛数据
    /**
     * Incremented before a load-more, reset to 1 on refresh or a sort change, and decremented
     * again when a load-more fails.
     */
    private int pageNum = 1;//默认页面是第一页
    private String LASTREFRESHTIME = "lastRefreshTime_community";
    /**
     * Shared by getPlateDatas and getCommunityData; keys are overwritten but never removed, so a
     * section request also carries any "page" left by an earlier post request.
     */
    public Map<String, Object> fmap = new HashMap<String, Object>();//请求参数
    /**
     * A false flag marks the sort currently shown; picking that sort again from the popup skips
     * the reload.
     */
    private boolean isCurrentPage1 = true;
    private boolean isCurrentPage2 = true;
    private boolean isCurrentPage3 = true;
    private String requestFlag = "24HotSpots";//24小时热点，postlatestRelease最新发布，finalReply最后回复
    private ViewPager community_ViewPager;//显示热门板块的ViewPager
    private MyViewPagerAdapter myViewPagerAdapter;//ViewPager的适配器
    /**
     * Raw parsed section list; hotPlateList is the copy the pager actually shows.
     */
    private List<HotPlate> HotPlateBean = new ArrayList<HotPlate>();//传过来的热门板块数据
    /**
     * Backing list of myViewPagerAdapter; on the hot tab index 0 is the synthetic "全部板块" entry and
     * real sections follow.
     */
    private List<HotPlate> hotPlateList = new ArrayList<HotPlate>();
    private ArrayList<ImageView> dots = new ArrayList<ImageView>();
    /**
     * Index of the page whose dot is currently highlighted.
     */
    private int oldPosition = 0;
    /**
     * First real section, used as the default forum when publishing or opening the all-sections
     * screen; null until sections are loaded.
     */
    private HotPlate firstHotPlate = null;
    private LinearLayout community_popwindow, ll_adddots;
    private FrameLayout community_frameLayout;
    /**
     * Synthetic "all sections" entry; set to null while the collection list is being fetched.
     */
    private HotPlate plate;
    /**
     * Only the first collection-tab tap with network goes to the server; later taps read the
     * cached collection list.
     */
    private boolean isOnce = true;

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.community_fragment, null);
        community_listView = (CustomListView) view.findViewById(R.id.community_listView);
        // The content view becomes a list header, which is why onItemClick offsets positions.
        View contentView = View.inflate(mContext, R.layout.community_content, null);
        if (contentView != null) {
            // The header is added here, before findView sets the list adapter.
            community_listView.addHeaderView(contentView);
        }
        initTitle(view);
        // findView looks its views up in the header content view, not in the fragment root.
        findView(contentView);
        setPullToRefresh();
        return view;
    }

    /**
     * 初始化titile
     */

    private void initTitle(View view) {
        CircleImageView frag_left = (CircleImageView) view.findViewById(R.id.frag_left);
        TextView frag_middle = (TextView) view.findViewById(R.id.frag_middle);
        // The right title button opens post publishing through the frag_right case of onClick.
        ImageButton imageRight = (ImageButton) view.findViewById(R.id.frag_right);
        setLeft(frag_left);
        setMid(frag_middle, getString(R.string.tab2text));
        imageRight.setBackgroundResource(R.mipmap.icon_forum_publish);
        imageRight.setOnClickListener(this);
    }

    /**
     * 初始化相应的view
     */
    private void findView(View view) {
        tv_community_poptitle = (TextView) view.findViewById(R.id.tv_community_poptitle);
        community_popwindow = (LinearLayout) view.findViewById(R.id.community_popwindow);
        community_tv_lastTime = (TextView) view.findViewById(R.id.community_tv_lastTime);
        RelativeLayout community_search = (RelativeLayout) view.findViewById(R.id.community_search);
        community_tv_hot = (TextView) view.findViewById(R.id.community_tv_hot);
        community_tv_collect = (TextView) view.findViewById(R.id.community_tv_collect);
        community_iv = (ImageView) view.findViewById(R.id.community_iv);
        community_progressBar = (ProgressBar) view.findViewById(R.id.community_progressBar);
        community_ViewPager = (ViewPager) view.findViewById(R.id.community_viewPager);
        ll_adddots = (LinearLayout) view.findViewById(R.id.ll_adddots);
        community_pb = (ProgressBar) view.findViewById(R.id.community_pb);
        community_ViewPager.setOnPageChangeListener(this);
        community_popwindow.setOnClickListener(this);
        community_search.setOnClickListener(this);
        community_tv_hot.setOnClickListener(this);
        community_tv_collect.setOnClickListener(this);
        // The popup and its three items are built before any click can reach them.
        initPopuWindow();
        community_progressBar.setVisibility(View.VISIBLE);
        // The adapter is bound to the shared list, which starts empty and is filled by the request
        // or the cache.
        communityAdapter = new CommunityAdapter(mContext, commuityNewsList);
        community_listView.setAdapter(communityAdapter);
        community_listView.setOnItemClickListener(this);
        // The pager adapter is created over the still empty hotPlateList; later responses refill
        // that same list.
        setViewPager(hotPlateList); // 设置ViewPager
        // Runs last because the data paths notify the adapters created above.
        initDatas();
    }

    private void initDatas() {
        // With network, the first page of 24-hour hot posts is requested as type 0 and the hot
        // sections as flag 0; without it, both lists come from the caches.
        if (Utils.hasNetwork(mContext)) {
            getCommunityData(1, 0, "24HotSpots");
            // plate must exist before the section response arrives, since that callback inserts it
            // at index 0.
            createAllPlate();
            community_pb.setVisibility(View.VISIBLE);//如果有网的话，显示热点的进度条
            getPlateDatas("hotsection", "post", 0);
        } else {
            getCache();
            community_progressBar.setVisibility(View.GONE);//先隐藏进度条
            getPlateCache(0);
        }
        // Shows the time saved by the last successful post request.
        community_tv_lastTime.setText("最后刷新：" + SharePreferenceUtils.getNameValue(mContext, LASTREFRESHTIME));
    }

    /**
     * 创建全部板块
     */
    private void createAllPlate() {
        // The "00" in section id, alwaysPost and postingToday is what onViewPagerItemClick checks
        // to recognise this entry; it has no image.
        plate = new HotPlate();
        plate.setAlwaysPost("00");
        plate.setSectionId("00");
        plate.setSectionTitle("全部板块");
        plate.setSectionImage("");
        plate.setPostingToday("00");
    }

    /**
     * 热门板块请求
     */
    private void getPlateDatas(String readlisthot, String forums, final int flag) {
        // readlisthot becomes the action "a" and forums the controller "c"; flag 0 loads hot
        // sections and flag 1 the collection list, and the flag also picks the cache key.
        BaseParams params = new BaseParams(mContext);
        fmap.put("c", forums);
        fmap.put("a", readlisthot);
        HttpUtils httpUtils = new HttpUtils();
        try {
            // The body is fmap serialized to JSON in UTF-8; an encoding failure is only logged.
            StringEntity entry = new StringEntity((JsonUtil.objectToJson(fmap)), "UTF-8");
            params.setBodyEntity(entry);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the lists and caches stay as they were; only a log line and a toast
                // are produced.
                L.e("请求失败", error.getMessage() + "/" + msg);
                ToastUtils.show(mContext, "操作失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                community_progressBar.setVisibility(View.GONE);
                Type type_excellent = new TypeToken<List<HotPlate>>() {
                }.getType();
                // Parsing happens only when getResultCode accepts the response; the sections are
                // read from the "list" field of jsonObject.
                if (getResultCode(responseInfo)) {
                    HotPlateBean.clear();
                    HotPlateBean = (List<HotPlate>) JsonUtil.jsonToList(jsonObject.optString("list"), type_excellent);
                    // Cleared and refilled rather than reassigned, so the pager adapter keeps its
                    // reference.
                    hotPlateList.clear();
                    hotPlateList.addAll(HotPlateBean);
                    if (flag == 0) {
                        // The "全部板块" entry always sits at index 0 of the hot-section pager, so the
                        // first real section moves to index 1. The collection list (flag 1) gets
                        // no such entry. The collection tab drops plate, so it is rebuilt if that
                        // happened while this request was out.
                        if (plate == null) createAllPlate();
                        hotPlateList.add(0, plate);//设置第一个条目
                        // Example: three sections arrive, the list becomes four entries and
                        // firstHotPlate is the first real section at index 1.
                        if (hotPlateList.size() > 1) firstHotPlate = hotPlateList.get(1);
                    }
                    myViewPagerAdapter.notifyDataSetChanged();
                    L.e("hot_beans", "" + hotPlateList.size());
                    if (flag == 0) {
                        // The raw list is cached without the synthetic entry; getPlateCache
                        // inserts it again when reading flag 0.
                        SharePreferenceUtils.setName(mContext, "community_plate", jsonObject.optString("list"));
                    } else if (1 == flag) {
                        SharePreferenceUtils.setName(mContext, "myCollect_plate", jsonObject.optString("list"));
                    }
                    // Dots are rebuilt to match the adapter's page count after every refill.
                    setViewPagerDots(myViewPagerAdapter.getCount());
                }
            }
        });
    }

    /**
     * 设置ViewPager的轮播点
     *
     * @param count
     */
    private void setViewPagerDots(int count) {
        L.e("aa", "" + count);
        // A count of 0 leaves the existing dots and their visibility untouched.
        if (count > 0) {
            ll_adddots.setVisibility(View.VISIBLE);
            if (dots != null) {
                // Clearing the list and removing the views together keeps dot indices aligned with
                // pager positions for onPageSelected.
                dots.clear();
            }
            if (ll_adddots != null) {
                ll_adddots.removeAllViews();
            }
            initDots(count);
        }
    }

    /**
     * 设置ViewPager&PageAdapter
     *
     * @param hot_beans
     */
    private void setViewPager(List<HotPlate> hot_beans) {
        // The adapter is bound to the hotPlateList field, which both section sources refill in
        // place.
        myViewPagerAdapter = new MyViewPagerAdapter(getActivity(),hotPlateList);
        community_ViewPager.setAdapter(myViewPagerAdapter);
        L.e("childcount", "" + community_ViewPager.getChildCount());
        myViewPagerAdapter.setonViewPagerItemClickListener(this);
    }

    /**
     * 设置下拉刷新和上拉加载更多
     */
    private void setPullToRefresh() {
        // Both listeners are this fragment; onRefresh and onLoadMore choose the request from
        // requestFlag.
        community_listView.setCanRefresh(true);
        community_listView.setCanLoadMore(true);
        community_listView.setAutoLoadMore(true);
        community_listView.setOnRefreshListener(this);
        community_listView.setOnLoadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_search:
                startActivity(new Intent(getContext(), CommunitySearchActivity.class));
                break;
            case R.id.community_tv_hot:
                // The hot tab never requests here: it rebuilds plate and shows the cached hot
                // sections.
                currIndex = 0;
                changeTextAndImg(currIndex);
                createAllPlate();
                getPlateCache(0);
                break;
            case R.id.community_tv_collect:
                currIndex = 1;
                changeTextAndImg(currIndex);
                if (isOnce && Utils.hasNetwork(mContext)) {
                    // The collection list gets no synthetic entry; tapping the hot tab later calls
                    // createAllPlate again.
                    plate = null;
                    hotPlateList.clear();
                    // The pager is emptied and its dots hidden until the collection response
                    // arrives.
                    myViewPagerAdapter.notifyDataSetChanged();
                    community_progressBar.setVisibility(View.VISIBLE);
                    ll_adddots.setVisibility(View.GONE);
                    getPlateDatas("collectionList", "post", 1);
                    isOnce = false;
                } else {
                    // With no cached collection list getPlateCache changes nothing, so the pager
                    // keeps what it showed before.
                    getPlateCache(1);
                }
                break;
            case R.id.community_popwindow:
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // Opened just under the sort title, shifted 20 px left and 15 px up.
                    pop.showAsDropDown(community_popwindow, -20, -15);
                }
                break;
            case R.id.tv_pop_hot://选择热门
                popHot();
                // Reloads only when this sort is not the current one. All three flags start true,
                // so the first pick of any sort reloads, even 24-hour hot, which was loaded at
                // start; picking it again does not.
                if (isCurrentPage1) {
                    resetListDatas();
                    getCommunityData(1, 1, "24HotSpots");
                }
                // The page resets to 1 whether or not a reload happened.
                pageNum = 1;
                isCurrentPage1 = false;
                isCurrentPage2 = true;
                isCurrentPage3 = true;
                requestFlag = "24HotSpots";
                break;
            case R.id.tv_pop_new://选择最新发布
                popNew();
                if (isCurrentPage2) {
                    resetListDatas();
                    getCommunityData(1, 1, "postlatestRelease");
                }
                pageNum = 1;
                isCurrentPage1 = true;
                isCurrentPage2 = false;
                isCurrentPage3 = true;
                requestFlag = "postlatestRelease";
                break;
            case R.id.tv_pop_last://选择最后回复
                popLastRespon();
                if (isCurrentPage3) {
                    resetListDatas();
                    getCommunityData(1, 1, "finalReply");
                }
                pageNum = 1;
                isCurrentPage1 = true;
                isCurrentPage2 = true;
                isCurrentPage3 = false;
                requestFlag = "finalReply";
                break;
            case R.id.frag_right:
                Intent intent = new Intent(getActivity(), PublicCardActivity.class);
                Bundle bundle = new Bundle();
                // Publishing proceeds only when checkLogin(true) passes.
                if (mContext.checkLogin(true)) {
                    // The publish screen needs a default section; without one the hot sections are
                    // requested again and the user is asked to wait.
                    if (firstHotPlate != null) {
                        bundle.putString("name", firstHotPlate.getSectionTitle());
                        bundle.putString("forumid", firstHotPlate.getSectionId());
                        bundle.putString("from", "CommunityFragment");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(getContext(), "正在准备数据，请稍等");
                        getPlateDatas("hotsection", "post", 0);
                    }
                }
                break;
        }
    }

    private void resetListDatas() {
        // Old posts are removed before the new sort arrives so the two sorts never mix on screen.
        commuityNewsList.clear();
        communityAdapter.notifyDataSetChanged();
        // The progress shown here is hidden by missProcess in either callback of getCommunityData.
        showProcess(mContext, false, "");
    }

    private void popLastRespon() {
        // Highlights "last reply", greys the other two items, sets the title and closes the popup.
        tv_pop_hot.setTextColor(mContext.getResources().getColor(R.color.color_3F3F3F));
        tv_pop_new.setTextColor(mContext.getResources().getColor(R.color.color_3F3F3F));
        tv_pop_last.setTextColor(mContext.getResources().getColor(R.color.appcolor));
        tv_community_poptitle.setText("  最后回复  ");
        if (pop.isShowing()) pop.dismiss();
    }

    private void popNew() {
        // Same pattern as popLastRespon, for "latest release".
        tv_pop_hot.setTextColor(mContext.getResources().getColor(R.color.color_3F3F3F));
        tv_pop_new.setTextColor(mContext.getResources().getColor(R.color.appcolor));
        tv_pop_last.setTextColor(mContext.getResources().getColor(R.color.color_3F3F3F));
        tv_community_poptitle.setText("  最新发布  ");
        if (pop.isShowing()) pop.dismiss();
    }

    private void popHot() {
        // Same pattern, for "24-hour hot".
        tv_pop_hot.setTextColor(mContext.getResources().getColor(R.color.appcolor));
        tv_pop_new.setTextColor(mContext.getResources().getColor(R.color.color_3F3F3F));
        tv_pop_last.setTextColor(mContext.getResources().getColor(R.color.color_3F3F3F));
        tv_community_poptitle.setText("24小时热点");
        if (pop.isShowing())
            pop.dismiss();
    }

    /**
     * 初始化popWindow
     */
    private void initPopuWindow() {
        View popView = View.inflate(mContext, R.layout.community_popwindow_layout, null);
        // Focusable, wrap-content popup; the bitmap background set with outside touch lets a tap
        // outside close it.
        pop = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pop_community);
        pop.setBackgroundDrawable(new BitmapDrawable(bitmap));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        tv_pop_hot = (TextView) popView.findViewById(R.id.tv_pop_hot);
        tv_pop_new = (TextView) popView.findViewById(R.id.tv_pop_new);
        tv_pop_last = (TextView) popView.findViewById(R.id.tv_pop_last);
        // The three items go through the tv_pop_* cases of onClick.
        tv_pop_hot.setOnClickListener(this);
        tv_pop_new.setOnClickListener(this);
        tv_pop_last.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called with the current index, so the indicator starts and ends on the same tab and only
        // colours and width are reapplied.
        changeTextAndImg(currIndex);
        EventBus.getDefault().post(new ViewEvent(community_ViewPager, 1));//通知Activity当前页面的ViewPager
        // On the collection tab the cached collection list is read again.
        if (currIndex == 1)
            getPlateCache(1);
        // The static flag forces one refresh of the current sort and is reset so it fires only
        // once.
        if (EchengConstant.CommunityRefresh) {
            onRefresh();
            EchengConstant.CommunityRefresh = false;
        }
    }

    /**
     * 滑动条滑动改变文本颜色和滑动条的移动
     *
     * @param index
     */
    private void changeTextAndImg(int index) {
        if (textViewW == 0) {
            // screenWidth comes from the base fragment; the value is computed once and reused.
            textViewW = screenWidth / 2;
        }
        // Example: screen 1080 px gives textViewW 540; at 3 px per dp, 50 dp is 150 px, so moving
        // from tab 0 to tab 1 slides from x 150 to 690.
        Animation animation = new TranslateAnimation(textViewW * currIndex + Utils.dip2px(mContext, 50), textViewW * index + Utils.dip2px(mContext, 50), 0, 0);
        // Assigned only after building the animation, because the start position uses the previous
        // index.
        currIndex = index;
        // TranslateAnimation does not move the view itself; fillAfter keeps the indicator drawn at
        // the end position.
        animation.setFillAfter(true);
        animation.setDuration(300);
        community_iv.startAnimation(animation);
        setTextClickedColor(index);
        setImageViewWidth(textViewW);
    }

    /**
     * 设置点击的tab改变颜色
     */
    private void setTextClickedColor(int index) {
        if (index == 0) {
            community_tv_hot.setTextColor(getResources().getColor(R.color.appcolor));
            community_tv_collect.setTextColor(getResources().getColor(R.color.movement_time_backcolor));
        } else {
            community_tv_hot.setTextColor(getResources().getColor(R.color.movement_time_backcolor));
            community_tv_collect.setTextColor(getResources().getColor(R.color.appcolor));
        }
    }

    /**
     * 设置ImageView的宽度长短
     */
    private void setImageViewWidth(int textViewWidth) {
        if (textViewWidth != community_iv.getWidth()) {
            RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) community_iv.getLayoutParams();
            // Tab width minus 100 dp leaves a 50 dp inset on each side, matching the 50 dp offset
            // in the animation; with the numbers above, 540 - 300 = 240 px.
            laParams.width = textViewWidth - Utils.dip2px(mContext, 100);
            community_iv.setLayoutParams(laParams);
        }
    }

    /**
     * listView的条目
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two positions are header rows, so position 2 maps to index 0 of
        // commuityNewsList.
        if (position > 1) {
            Community_bean community_bean = commuityNewsList.get(position - 2);
            Log.e("community", community_bean.toString());
            Intent intent = new Intent(mContext, Movement_FocusActivity.class);
            // These extras tell Movement_FocusActivity which post and author to open.
            intent.putExtra("m", "0");
            intent.putExtra("where", 1);
            intent.putExtra("turl", community_bean.getPostUrl());
            intent.putExtra("tid", community_bean.getPostId());
            intent.putExtra("author", community_bean.getAuthorName());
            intent.putExtra("authorid", community_bean.getAuthorId());
            startActivity(intent);
        }
    }

    /**
     * type 0 is the first load, 1 a refresh or sort change and 2 a load-more; requestContent is
     * the action sent as "a".
     */
    void getCommunityData(final int page, final int type, final String requestContent) {
        BaseParams params = new BaseParams(mContext);
        // The page number is written into the shared fmap before it is serialized.
        fmap.put("page", page);
        fmap.put("c", "post");
        fmap.put("a", requestContent);
        HttpUtils httpUtils = new HttpUtils();
        try {
            StringEntity entry = new StringEntity((JsonUtil.objectToJson(fmap)), "UTF-8");
            params.setBodyEntity(entry);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                L.e("请求失败", error.getMessage() + "/" + msg);
                missProcess(mContext);
                ToastUtils.show(mContext, "操作失败");
                // The page was not loaded, so the next load-more asks for it again.
                if (type == 2) pageNum--;
                // Ends whichever list indicator this request was started from.
                onrefMore(type);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                L.i("--------------" + responseInfo.result);
                // The section spinner shown by initDatas is hidden by whichever request succeeds
                // first.
                if (community_pb.getVisibility() == View.VISIBLE) community_pb.setVisibility(View.GONE);
                missProcess(mContext);
                // Both indicators are ended at once; onrefMore ends the matching one again 500 ms
                // later.
                community_listView.onLoadMoreComplete();
                community_listView.onRefreshComplete();
                Type type_excellent = new TypeToken<List<Community_bean>>() {
                }.getType();
                if (getResultCode(responseInfo)) {
                    community_beans = (List<Community_bean>) JsonUtil.jsonToList(jsonObject.optString("list"), type_excellent);
                    // Checked before the new page is merged, so it reflects what was shown before
                    // this response; for example, five posts already shown enable both gestures.
                    if (commuityNewsList.size() > 3) {
                        community_listView.setCanLoadMore(true);// 列表数据超过3条时才能够加载更多。
                        community_listView.setCanRefresh(true);// 列表数据超过3条时才能够刷新。
                    }
                    // Types 0 and 1 replace the list; type 2 appends the new page.
                    if (type == 1 || type == 0) {
                        commuityNewsList.clear();
                    }
                    // An empty or missing load-more page shows the same "no more" toast as an
                    // empty list.
                    if (type == 2 && community_beans == null || type == 2 && community_beans.size() == 0)
                        ToastUtils.show(mContext, "没有更多信息");
                    if (community_beans != null) commuityNewsList.addAll(community_beans);// 获取的数据添加到原来数据的后面
                    if (commuityNewsList.size() == 0)
                        ToastUtils.show(mContext, "没有更多信息");
                    // Only the 24-hour hot sort is cached, as the whole accumulated list; getCache
                    // shows it when offline.
                    if ("24HotSpots".equals(requestContent)) {
                        SharePreferenceUtils.setName(mContext, "COMMUNITYLIST", JsonUtil.objectToJson(commuityNewsList));
                    }
                    communityAdapter.notifyDataSetChanged();// 数据集变化后,通知adapter
                    // The time is stored for the label that initDatas shows at the next start.
                    SharePreferenceUtils.setName(mContext, LASTREFRESHTIME, getTime());
                    community_tv_lastTime.setText("最后刷新：" + getTime());
                    community_listView.postDelayed(new Runnable() {//延迟结束刷新状态
                        @Override
                        public void run() {
                            onrefMore(type);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Any type other than 0, 1 or 2 ends neither indicator.
     */
    private void onrefMore(int type) {
        // The first load and a refresh end the refresh header; load-more ends the footer.
        if (type == 0 || type == 1) {
            community_listView.onRefreshComplete();
        } else if (type == 2) {
            community_listView.onLoadMoreComplete();
        }
    }

    /**
     * 取得缓存中的数据
     */
    void getCache() {
        // A missing or empty cache leaves the list as it was.
        Type type_excellent = new TypeToken<List<Community_bean>>() {
        }.getType();
        String json = SharePreferenceUtils.getNameValue(mContext, "COMMUNITYLIST");
        if (json != null && !"".equals(json)) {
            community_beans = (List<Community_bean>) JsonUtil.jsonToList(json, type_excellent);
            System.out.println("返回的信息：" + community_beans.toString());
            commuityNewsList.clear();
            // The shared list is refilled in place so the adapter sees the cached posts.
            commuityNewsList.addAll(community_beans);
            communityAdapter.notifyDataSetChanged();// 数据集变化后,通知adapter
        }
    }

    /**
     * 取得热门板块缓存中的数据
     */
    void getPlateCache(int flag) {
        // flag 0 reads the hot-section cache and 1 the collection cache; any other flag leaves
        // json null and nothing changes.
        Type type_excellent = new TypeToken<List<HotPlate>>() {
        }.getType();
        String json = null;
        if (flag == 0) {
            json = SharePreferenceUtils.getNameValue(mContext, "community_plate");
        } else if (1 == flag) {
            json = SharePreferenceUtils.getNameValue(mContext, "myCollect_plate");
        }
        if (!TextUtils.isEmpty(json)) {
            // plate is rebuilt first so the synthetic entry exists when it is inserted below.
            if (flag == 0) createAllPlate();
            // Dots are hidden here and shown again by setViewPagerDots when the count is above 0.
            ll_adddots.setVisibility(View.GONE);
            HotPlateBean.clear();
            HotPlateBean = (List<HotPlate>) JsonUtil.jsonToList(json, type_excellent);
            hotPlateList.clear();
            hotPlateList.addAll(HotPlateBean);
            if (flag == 0) {
                // Index 0 of the parsed list is the same section that sits at index 1 after the
                // insertion below.
                if (HotPlateBean != null && HotPlateBean.size() != 0) firstHotPlate = HotPlateBean.get(0);
                hotPlateList.add(0, plate);
            }
            myViewPagerAdapter.notifyDataSetChanged();
            setViewPagerDots(myViewPagerAdapter.getCount());
            L.i("返回的信息：" + hotPlateList.toString());
        }
    }

    @Override
    public void onRefresh() {
        // Exactly one branch matches the current sort; each reloads page 1 and replaces the list.
        if ("24HotSpots".equals(requestFlag))
            getCommunityData(1, 1, "24HotSpots");
        if ("postlatestRelease".equals(requestFlag))
            getCommunityData(1, 1, "postlatestRelease");
        if ("finalReply".equals(requestFlag))
            getCommunityData(1, 1, "finalReply");
        // The page resets so the next load-more asks for page 2.
        pageNum = 1;
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; example: pageNum 1 requests page 2, and a failure puts
        // it back to 1.
        pageNum++;
        if ("24HotSpots".equals(requestFlag))
            getCommunityData(pageNum, 2, "24HotSpots");
        if ("postlatestRelease".equals(requestFlag))
            getCommunityData(pageNum, 2, "postlatestRelease");
        if ("finalReply".equals(requestFlag))
            getCommunityData(pageNum, 2, "finalReply");
    }

    @Override
    public void onViewPagerItemClick(HotPlate hotPlate) {
        Intent intent;
        // The clicked entry is found by equals over the whole list, and every matching entry
        // starts an activity.
        for (int i = 0; i < hotPlateList.size(); i++) {
            if (hotPlate.equals(hotPlateList.get(i))) {
                // All three "00" values together identify the synthetic entry built by
                // createAllPlate.
                if ("00".equals(hotPlateList.get(i).getSectionId()) && "00".equals(hotPlateList.get(i).getAlwaysPost()) && "00".equals(hotPlateList.get(i).getPostingToday())) {
                    //查看更多版块
                    intent = new Intent(getActivity(), AllPlateActivity.class);
                    intent.putExtra("from", "CommunityFragment");
                    // With no real section loaded there is no default section to pass.
                    if (firstHotPlate != null) {
                        intent.putExtra("name", firstHotPlate.getSectionTitle());
                        intent.putExtra("forumid", firstHotPlate.getSectionId());
                    }
                    startActivity(intent);
                } else {
                    //板块列表
                    intent = new Intent(getActivity(), PerPlateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("forumid", hotPlateList.get(i).getSectionId());
                    bundle.putString("attentionNum", hotPlateList.get(i).getPostingToday());
                    bundle.putString("name", hotPlateList.get(i).getSectionTitle());
                    bundle.putString("logo", hotPlateList.get(i).getSectionImage());
                    bundle.putString("num", hotPlateList.get(i).getAlwaysPost());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 初始化轮播下标
     */
    private void initDots(int eventSize) {
        // One LayoutParams instance with a 10 px right margin is shared by every dot.
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < eventSize; i++) {
            ImageView imgdots = new ImageView(mContext);
            ll_params.rightMargin = 10;
            imgdots.setLayoutParams(ll_params);
            imgdots.setBackgroundResource(R.mipmap.s_point);
            ll_adddots.addView(imgdots);
            dots.add(imgdots);
        }
        // Restores the pager to oldPosition and highlights its dot, which requires oldPosition to
        // be below eventSize.
        community_ViewPager.setCurrentItem(oldPosition);
        dots.get(oldPosition).setBackgroundResource(R.mipmap.b_point);
    }

    /**
     * viewpager的滑动监听
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the highlight from the old dot to the new one; dots must hold an entry for every
        // pager position.
        dots.get(oldPosition).setBackgroundResource(R.mipmap.s_point);
        dots.get(position).setBackgroundResource(R.mipmap.b_point);
        oldPosition = position;
    }

    /**
     * Scroll offsets and scroll states are unused; only onPageSelected moves the highlighted dot.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
