/*
 * Builds a social feed screen from two horizontal strips, recommended topics and today's hot
 * items, and a two-page ViewPager of paged lists, latest and nearby. Each strip has its own
 * request whose callback refills a shared list in place and hides the strip when empty. The paged
 * lists are loaded through getNewListData, and every response comes back to onRequestSuccess,
 * which routes it by request name and creates each list adapter on first data. Pull-to-refresh
 * reloads page 1 of the visible tab plus both strips, scroll position from ScrollableLayout
 * decides whether the refresh layout is enabled, and the onEventMainThread handlers react to draft
 * uploads and FriendEvent updates.
 */
package com.elmenia.app.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.event.ViewEvent;
import com.elmenia.app.friend.RequestHotTodayData;
import com.elmenia.app.friend.activity.MoreHotActivity;
import com.elmenia.app.friend.activity.NearMovementActivity;
import com.elmenia.app.friend.activity.TalentActivity;
import com.elmenia.app.friend.activity.TopicActivity;
import com.elmenia.app.friend.adapter.HotTodayAdapter;
import com.elmenia.app.friend.adapter.NewTopicAdapter;
import com.elmenia.app.friend.adapter.RecommentTopicAdapter;
import com.elmenia.app.friend.bean.HotTodayBean;
import com.elmenia.app.friend.bean.NewThesisBean;
import com.elmenia.app.friend.bean.RecommendTopicBean;
import com.elmenia.app.friend.view.ScrollableHelper;
import com.elmenia.app.friend.view.ScrollableLayout;
import com.elmenia.app.friend.widgets.DividerItemDecoration;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.app.view.LoadMoreRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.ypy.eventbus.EventBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

/**
 * The fragment is its own listener for clicks, page changes, list responses, header scrolling and
 * pull-to-refresh, so all of these callbacks share the fields below.
 */
public class FriendFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		MyNetWorkUtils.OnRequestListener,
		ScrollableLayout.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout friend_fragment_refreshlayout;// 刷新
	private RecyclerView rv_topic;
	private RecyclerView rv_hot;
	private TabLayout friend_fragment_tablayout;
	private ViewPager friend_fragment_viewpager;
	private RecommentTopicAdapter recommentTopicAdapter;

	private HotTodayAdapter hotTodayAdapter;
	private LoadMoreRecyclerView newRecyclerView, praiseRecyclerView;// 新的列表,附近的列表
	private NewTopicAdapter mNewCircleAdapter;// 新的列表适配器
	private NewTopicAdapter mNearByAdapter;// 附近的列表适配器
	private MyAdapter mMyAdapter;// viewpager适配器
	private ScrollableLayout friend_fragment_scrollableLayout;
	/**
	 * Cached copies of the refresh layout's enabled state; both setters write the same
	 * SwipeRefreshLayout flag, so when both change in one onScroll the later setCanLoad call
	 * decides the result.
	 */
	private boolean canFresh = true;
	private boolean canLoad = false;
	/**
	 * These lists are handed to adapters once and afterwards only cleared and refilled, so the
	 * adapters keep seeing the same objects.
	 */
	List<HotTodayBean> HotTodayBeansList = new ArrayList<HotTodayBean>();
	List<View> recycleviewlist = new ArrayList<View>();
	List<RecommendTopicBean> recommendTopicBeans = new ArrayList<RecommendTopicBean>();

	/**
	 * Page views in pager order; RecyclerViewlist holds one wrapper per page at the same index,
	 * and onPageSelected relies on that match.
	 */
	private ArrayList<RelativeLayout> viewpagerdatalist = new ArrayList<RelativeLayout>();
	private ArrayList<RecyclerViewScrollableContainer> RecyclerViewlist = new ArrayList<RecyclerViewScrollableContainer>();
	/**
	 * Gson type for parsing each list response into NewThesisBean items.
	 */
	private Type circlelisttype = new TypeToken<List<NewThesisBean>>() {
	}.getType();
	/**
	 * Last requested page per tab; callers pre-increment it, so the first request from 0 asks for
	 * page 1.
	 */
	private int newTopiclistpage = 0;
	private int nearBylistpage = 0;
	/**
	 * Backing lists for the latest and nearby adapters respectively, filled by onRequestSuccess.
	 */
	private List<NewThesisBean> mThesisListBean = new ArrayList<NewThesisBean>();
	private List<NewThesisBean> mPraiseTopicBean = new ArrayList<NewThesisBean>();

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.friend_fragment, null);
		ViewUtils.inject(view);
		initTitle(view);
		initView(view);
		return view;
	}

	/**
	 * Wraps a RecyclerView so ScrollableLayout's helper can ask which view currently scrolls; one
	 * wrapper exists per pager page.
	 */
	class RecyclerViewScrollableContainer implements
			ScrollableHelper.ScrollableContainer {
		RecyclerView mRecyclerView;

		public RecyclerViewScrollableContainer(RecyclerView recyclerView) {
			this.mRecyclerView = recyclerView;
		}

		@Override
		public View getScrollableView() {
			return mRecyclerView;
		}
	}

	/**
	 * 初始化标题
	 * 
	 * @param view
	 */
	private void initTitle(View view) {
		CircleImageView frag_left = (CircleImageView) view
				.findViewById(R.id.frag_left);
		TextView frag_middle = (TextView) view.findViewById(R.id.frag_middle);
		ImageButton imageRight = (ImageButton) view.findViewById(R.id.frag_right);
		setLeft(frag_left);
		setMid(frag_middle, getString(R.string.tab3text));
		imageRight.setBackgroundResource(R.mipmap.icon_pai_publish);
		// The publish button is handled by the frag_right case in onClick.
		imageRight.setOnClickListener(this);
	}

	private void initView(View view) {
		// Adapters are built over the shared lists before any request starts, so the strip
		// callbacks always have an adapter to notify.
		hotTodayAdapter = new HotTodayAdapter(mContext, HotTodayBeansList);
		recommentTopicAdapter = new RecommentTopicAdapter(
				recommendTopicBeans, getContext());

		rv_topic = (RecyclerView) view.findViewById(R.id.rv_topic);
		rv_hot = (RecyclerView) view.findViewById(R.id.rv_hot);
		// List order is topic strip then hot strip; this list is what onResume posts in ViewEvent.
		recycleviewlist.add(rv_topic);
		recycleviewlist.add(rv_hot);

		view.findViewById(R.id.rl_block_topic).setOnClickListener(this);
		view.findViewById(R.id.rl_block_talent).setOnClickListener(this);
		view.findViewById(R.id.rl_block_hot).setOnClickListener(this);
		view.findViewById(R.id.rl_block_nearby).setOnClickListener(this);
		view.findViewById(R.id.rl_recommend_topic_top).setOnClickListener(this);
		view.findViewById(R.id.rl_day_hot_top).setOnClickListener(this);
		// 可滚动容器
		friend_fragment_scrollableLayout = (ScrollableLayout) view
				.findViewById(R.id.friend_fragment_scrollableLayout);
		// Header scroll changes arrive in onScroll, which enables or disables pull-to-refresh.
		friend_fragment_scrollableLayout.setOnScrollListener(this);
		// 刷新
		friend_fragment_refreshlayout = (SwipeRefreshLayout) view
				.findViewById(R.id.friend_fragment_refreshlayout);
		// Must run after the refresh layout is looked up, since it sets colour and listener on
		// that view.
		initRefreshLayout();

		// 切换card
		friend_fragment_tablayout = (TabLayout) view
				.findViewById(R.id.friend_fragment_tablayout);
		// viewpager
		friend_fragment_viewpager = (ViewPager) view
				.findViewById(R.id.friend_fragment_viewpager);

		// 设置布局管理器

		LinearLayoutManager rv_topicLayoutManager = Utils.getLinearLayoutManager();
		rv_topicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		LinearLayoutManager rv_hotLayoutManager = Utils.getLinearLayoutManager();
		rv_hotLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_topic.setLayoutManager(rv_topicLayoutManager);
		rv_hot.setLayoutManager(rv_hotLayoutManager);

		rv_hot.setAdapter(hotTodayAdapter);
		rv_topic.setAdapter(recommentTopicAdapter);
		// Both strip requests start here, before the pager exists; their callbacks only touch
		// strip views.
		hotToday();
		recommentTopic();
		// 初始化viewpager
		initViewPager();
	}

	private void recommentTopic() {
		// Sends c=circle and a=recommendedTopics; on success the "list" field replaces the topic
		// list, while a failure only logs and leaves the previous items shown.
		new MyNetWork(getContext()).put("c", "circle")
				.put("a", "recommendedTopics")
				.request(new MyNetWork.OnRequestListener() {

					@Override
					public void onRequestSuccess(Object datas) {
						recommendTopicBeans.clear();
						MyNetWorkResult netWorkResult = new MyNetWorkResult(
								datas.toString());
						recommendTopicBeans
								.addAll(netWorkResult
										.<RecommendTopicBean> getList(
												"list",
												new TypeToken<List<RecommendTopicBean>>() {
												}));
						// An empty result hides the strip entirely instead of showing an empty
						// row.
						if (recommendTopicBeans.size() == 0) {
							rv_topic.setVisibility(View.GONE);
						} else {
							rv_topic.setVisibility(View.VISIBLE);
						}
						L.e("recommentTopic  recommendTopicBeans =="
								+ recommendTopicBeans.size());
						recommentTopicAdapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestFail(HttpException e, String msg) {
						e.printStackTrace();
						L.e("推荐话题请求失败==" + msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Topic and hot each have two clickable ids, the block and the section header, mapped to
		// the same destination.
		switch (v.getId()) {
		// 话题
		case R.id.rl_block_topic:
		case R.id.rl_recommend_topic_top:
			getActivity().startActivity(
					new Intent(getActivity(), TopicActivity.class));
			break;
		// 达人
		case R.id.rl_block_talent:
			getActivity().startActivity(
					new Intent(getActivity(), TalentActivity.class));
			break;
		// 热点
		case R.id.rl_block_hot:
		case R.id.rl_day_hot_top:
			moreHot();
			break;
		case R.id.rl_block_nearby:
			nearby();
			break;
		// 点击发布动态
		case R.id.frag_right:
			new OpenActivityUtil(getContext()).openPublicCricleActivity();
			break;
		}
	}

	/**
	 * 草稿上传成功后刷新
	 * 
	 * @param event
	 */
	public void onEventMainThread(MyDraftUpdateEvent event) {
		// 切回最新动态并刷新
		if (event.getDraftType().equals("1") && event.getUpLoadSuccess()) {
			// Only a draft of type "1" that uploaded successfully reacts; the pager is moved to
			// page 0 first because onRefresh reloads whichever tab is current, so the new post
			// appears in the latest list.
			if (friend_fragment_viewpager != null) {
				if (friend_fragment_viewpager.getCurrentItem() != 0) {
					friend_fragment_viewpager.setCurrentItem(0);
				}
			}
			onRefresh();
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// The spinner is turned on by hand so it also shows when called from the draft event
		// rather than a swipe.
		friend_fragment_refreshlayout.setRefreshing(true);
		switch (friend_fragment_viewpager.getCurrentItem()) {
		case 0:
			// Resetting to 0 and pre-incrementing asks for page 1 with loadType 2, which makes
			// onRequestSuccess clear the list; after three load-mores the counter is 4, a refresh
			// sets it to 1, and the next load-more asks for page 2.
			newTopiclistpage = 0;
			getNewListData(++newTopiclistpage, "latestRelease", 2,
					circlelisttype);
			break;
		case 1:
			nearBylistpage = 0;
			getNewListData(++nearBylistpage, "attachmentDynamics", 2,
					circlelisttype);
			break;
		}
		// The strips are reloaded on every refresh regardless of which tab is shown; the other
		// tab's page counter is left as it is.
		hotToday();
		recommentTopic();
	}

	/**
	 * 初始化Refresh
	 */
	private void initRefreshLayout() {
		friend_fragment_refreshlayout.setColorSchemeColors(getResources()
				.getColor(R.color.appcolor));
		friend_fragment_refreshlayout.setOnRefreshListener(this);
	}

	/**
	 * 设置刷新控件是否可用
	 * 
	 * @param canFresh
	 */
	private void setCanFresh(boolean canFresh) {
		// Returning early when nothing changed avoids calling setEnabled on every scroll tick.
		if (this.canFresh == canFresh) {
			return;
		}
		this.canFresh = canFresh;
		friend_fragment_refreshlayout.setEnabled(canFresh);
	}

	/**
	 * 设置加载控件是否可用
	 * 
	 * @param canLoad
	 */
	private void setCanLoad(boolean canLoad) {
		if (this.canLoad == canLoad) {
			return;
		}
		this.canLoad = canLoad;
		friend_fragment_refreshlayout.setEnabled(canLoad);
	}

	/**
	 * 发送当前的可滚动View
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Each resume posts a ViewEvent carrying the pager, the number 2 and both horizontal
		// strips for any EventBus subscriber.
		EventBus.getDefault().post(
				new ViewEvent(friend_fragment_viewpager, 2, recycleviewlist));
	}

	/**
	 * 加载热门数据
	 */
	private void hotToday() {
		// Asks for circle/hotToday; the finish callback replaces the hot list contents and hides
		// the strip when nothing came back.
		RequestHotTodayData requestData = new RequestHotTodayData();
		requestData.initDatas(mContext, "circle", "hotToday", "");
		requestData
		.setOnRequsetFinishListener(new RequestHotTodayData.OnRequsetFinishListener() {

			@Override
			public void onRequestFinish(List<HotTodayBean> HotTodayBeans) {
				L.e("hotToday", HotTodayBeans.toString());
				HotTodayBeansList.clear();
				HotTodayBeansList.addAll(HotTodayBeans);
				if (HotTodayBeansList.size() == 0) {
					rv_hot.setVisibility(View.GONE);
				} else {
					rv_hot.setVisibility(View.VISIBLE);
				}
				hotTodayAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 视图创建完成后，初始化列表页
	 */
	private void initRecyclerView() {
		// Both pages inflate the same layout, so their RecyclerViews share an id until each is
		// given its own here.
		newRecyclerView.setId(R.id.newtopiclistview);
		// 监听加载
		newRecyclerView
		.setLoadMoreListener(new LoadMoreRecyclerView.loadMoreListener() {

			@Override
			public void loadMore() {
				// Load-more uses loadType 1, which appends to the list, and pre-increments the
				// counter to ask for the next page.
				getNewListData(++newTopiclistpage, "latestRelease", 1,
						circlelisttype);
			}
		});
		// Only the latest list loads at startup; the nearby list is fetched on first selection of
		// its tab in onPageSelected.
		getNewListData(++newTopiclistpage, "latestRelease", 1, circlelisttype);
		praiseRecyclerView.setId(R.id.praisetopiclistview);
		praiseRecyclerView
		.setLoadMoreListener(new LoadMoreRecyclerView.loadMoreListener() {

			@Override
			public void loadMore() {
				getNewListData(++nearBylistpage, "attachmentDynamics", 1,
						circlelisttype);
			}
		});
	}

	/**
	 * 初始化tabLayout
	 */
	private void initTabLayout() {
		// Tabs are bound after mMyAdapter is set on the pager, and take their titles from
		// getPageTitle.
		friend_fragment_tablayout.setTabMode(TabLayout.MODE_FIXED); // 填充tab
																	// title
		friend_fragment_tablayout.setupWithViewPager(friend_fragment_viewpager);
		friend_fragment_tablayout.setTabsFromPagerAdapter(mMyAdapter);
	}

	/**
	 * 初始化viewPager
	 */
	private void initViewPager() {
		// viewpager添加itemview
		mMyAdapter = new MyAdapter();

		// Each page gets a fresh copy of the same list layout; only the first list gets a divider
		// decoration.
		RelativeLayout newlayout = (RelativeLayout) View.inflate(
				getContext(),
				R.layout.activity_topic_detail_layout_listview_layout, null);
		newRecyclerView = (LoadMoreRecyclerView) newlayout
				.findViewById(R.id.activity_topic_detail_layout_listview_layout_RecyclerView);
		newRecyclerView.addItemDecoration(new DividerItemDecoration(
				getContext(), LinearLayoutManager.VERTICAL));

		newRecyclerView.setLayoutManager(Utils.getLinearLayoutManager());
		// Insertion order fixes positions 0 and 1 used by getPageTitle, getCurrentAdapter,
		// onRefresh and onPageSelected.
		viewpagerdatalist.add(newlayout);

		RelativeLayout praiselayout = (RelativeLayout) View.inflate(
				getContext(),
				R.layout.activity_topic_detail_layout_listview_layout, null);
		praiseRecyclerView = (LoadMoreRecyclerView) praiselayout
				.findViewById(R.id.activity_topic_detail_layout_listview_layout_RecyclerView);
		praiseRecyclerView.setLayoutManager(Utils.getLinearLayoutManager());
		viewpagerdatalist.add(praiselayout);

		// 页面

		friend_fragment_viewpager.setAdapter(mMyAdapter);// 数据适配器
		friend_fragment_viewpager.addOnPageChangeListener(this);// 滑动监听

		RecyclerViewlist.add(new RecyclerViewScrollableContainer(
				newRecyclerView));
		RecyclerViewlist.add(new RecyclerViewScrollableContainer(
				praiseRecyclerView));

		// The pager starts on page 0, so the header initially scrolls with the latest list;
		// onPageSelected updates this on each swipe.
		friend_fragment_scrollableLayout.getHelper()
		.setCurrentScrollableContainer(RecyclerViewlist.get(0));

		// Tab setup needs mMyAdapter already on the pager, and initRecyclerView needs both lists
		// created above.
		initTabLayout();

		initRecyclerView();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Pages are prebuilt views kept in viewpagerdatalist; instantiateItem returns the view itself,
	 * which is why isViewFromObject can compare by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence s;
			switch (position) {
			case 0:
				s = "最新动态";
				break;
			case 1:
				s = "附近动态";
				break;
			default:
				// Positions beyond the two known pages fall back to PagerAdapter's default, which
				// is null.
				s = super.getPageTitle(position);
			}
			return s;
		}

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
			container.addView(viewpagerdatalist.get(position), 0);// 添加页卡
			return viewpagerdatalist.get(position);// 返回页卡
		}

	}

	/**
	 * 得到数据
	 * 
	 * @param page
	 * @param datacategory
	 * @param loadType
	 *            加载类型
	 */

	private void getNewListData(int page, String datacategory, int loadType,
			Type typeExcellent) {
		// 滑动底部，加载进度框，设置滑动监听状态 设置为false，加载完成后改为true
		if (getCurrentAdapter() != null) {
			// The loading state is set on the visible page's adapter, not necessarily the one for
			// datacategory; before the first response for a page that adapter is still null and
			// this is skipped.
			getCurrentAdapter().setloadMoreFinish(false);
		}
		Map<String, Object> fmap = new HashMap<String, Object>();
		fmap.put("c", "circle");
		fmap.put("a", datacategory);
		fmap.put("page", page);
		// Nearby requests also send the stored coordinates, read from preferences "Longitude" and
		// "Latitude" and sent under "Longitude" and "latitude".
		if (datacategory.equals("attachmentDynamics")) {
			fmap.put("Longitude",
					SharePreferenceUtils.getNameValue(getContext(), "Longitude"));
			fmap.put("latitude",
					SharePreferenceUtils.getNameValue(getContext(), "Latitude"));
		}

		MyNetWorkUtils netWorkUtils = new MyNetWorkUtils(getContext());
		// The request parses the "list" field with the given type and carries datacategory and
		// loadType back to onRequestSuccess as whoRequset and loadType.
		netWorkUtils.refreshPost(fmap, typeExcellent, "list", datacategory,
				loadType);
		netWorkUtils.setOnRequestListener(this);
	}

	/**
	 * 切换页面
	 */
	@Override
	public void onPageSelected(int position) {
		// The position indexes RecyclerViewlist directly, so it must stay in step with the page
		// order.
		friend_fragment_scrollableLayout.getHelper()
		.setCurrentScrollableContainer(RecyclerViewlist.get(position));
		// While the nearby list is still empty, every selection of tab 1 requests the next page:
		// the first selection asks page 1, and if that came back empty the next selection asks
		// page 2.
		if (position == 1 && mPraiseTopicBean.size() == 0) {
			getNewListData(++nearBylistpage, "attachmentDynamics", 1,
					circlelisttype);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 获取当前的NewTopicAdapter
	 * 
	 * @return
	 */
	private NewTopicAdapter getCurrentAdapter() {
		// Returns null when the visible page's adapter has not been created yet or for any
		// position other than 0 or 1.
		if (friend_fragment_viewpager.getCurrentItem() == 0) {
			return mNewCircleAdapter;
		}
		if (friend_fragment_viewpager.getCurrentItem() == 1) {
			return mNearByAdapter;
		}
		return null;
	}

	@Override
	public void onRequestSuccess(List datas, String whoRequset, int loadType) {

		// Every response stops the spinner, whichever tab or request it belongs to.
		friend_fragment_refreshlayout.setRefreshing(false);

		// Empty or null data marks the visible page's adapter as having no more items, even if the
		// response belongs to the other tab.
		if ((datas == null || datas.size() == 0)
				&& getCurrentAdapter() != null) {
			getCurrentAdapter().setloadMoreFinish(true, "没有更多了");
		}

		// Only load-more (loadType 1) shows the empty toast; a refresh that returns nothing stays
		// silent.
		if (loadType == 1) {
			if (datas == null || datas.size() == 0) {
				ToastUtils.show(getContext(), "没有更多了");
			}
		}

		/**
		 * 最新的数据
		 */
		if (whoRequset.equals("latestRelease")) {
			// A refresh replaces the list: with 10 items shown and 5 returned, the list ends with
			// those 5; a load-more would give 15.
			if (loadType == 2) {
				mThesisListBean.clear();
			}
			if (datas != null) {
				mThesisListBean.addAll(datas);
			}
			// The adapter is created on the first response for this tab, over the shared backing
			// list, and reused afterwards.
			if (mNewCircleAdapter == null) {
				newRecyclerView
				.setAdapter(mNewCircleAdapter = new NewTopicAdapter(
						mContext, mThesisListBean, null,
						newRecyclerView, true));
				mNewCircleAdapter
				.setOnItemClickListener(new NewTopicAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int postion) {
						Intent it = new Intent(getContext(),
								Movement_FocusActivity.class);
						// The detail screen gets "m"="1", "where"=1 and the clicked item's circle
						// url, circle id, user name and user id, read from the backing list by
						// position.
						it.putExtra("m", "1");
						it.putExtra("where", 1);
						it.putExtra("turl",mThesisListBean.get(postion).getCircleUrl());
						it.putExtra("tid",mThesisListBean.get(postion).getCircleId());
						it.putExtra("author", mThesisListBean.get(postion).getUserName());
						it.putExtra("authorid", mThesisListBean.get(postion).getUserUid());
						startActivity(it);
					}
				});
			}
			mNewCircleAdapter.notifyDataSetChanged();
		}
		/**
		 * 附近的数据
		 */
		if (whoRequset.equals("attachmentDynamics")) {
			// Same replace-or-append rule as the latest list, applied to the nearby list.
			if (loadType == 2) {
				mPraiseTopicBean.clear();
			}
			if (datas != null) {
				mPraiseTopicBean.addAll(datas);
			}
			if (mNearByAdapter == null) {
				praiseRecyclerView
				.setAdapter(mNearByAdapter = new NewTopicAdapter(
						mContext, mPraiseTopicBean, null,
						praiseRecyclerView, true));
				// Item clicks open the same detail screen with the same extras, taken from the
				// nearby list.
				mNearByAdapter
				.setOnItemClickListener(new NewTopicAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int postion) {
						Intent it = new Intent(getContext(),
								Movement_FocusActivity.class);
						it.putExtra("m", "1");
						it.putExtra("where", 1);
						it.putExtra("turl",mPraiseTopicBean.get(postion).getCircleUrl());
						it.putExtra("tid",mPraiseTopicBean.get(postion).getCircleId());
						it.putExtra("author", mPraiseTopicBean.get(postion).getUserName());
						it.putExtra("authorid", mPraiseTopicBean.get(postion).getUserUid());
						startActivity(it);
					}
				});
			}
			mNearByAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onRequestFail(HttpException e, String msg) {
		// Failure stops the spinner and marks the visible page's adapter with the failure text;
		// the page counter is not rolled back, so after a failed page 3 the next load-more asks
		// for page 4.
		e.printStackTrace();

		friend_fragment_refreshlayout.setRefreshing(false);

		if (getCurrentAdapter() != null) {
			getCurrentAdapter().setloadMoreFinish(true, "加载失败");
		}

	}

	@Override
	public void onScroll(int currentY, int maxY) {
		// Refresh is allowed only at the very top of the header; with maxY 300, currentY 0 gives
		// setCanFresh(true) then setCanLoad(false), and currentY 300 gives the reverse.
		if (currentY == 0) {
			setCanFresh(true);
		} else {
			setCanFresh(false);
		}

		if (currentY == maxY) {
			setCanLoad(true);
		} else {
			setCanLoad(false);
		}
	}

	/**
	 * 点击热门界面
	 */
	private void moreHot() {
		// Opens the full hot list screen from either hot entry point.
		Intent intent = new Intent(getActivity(), MoreHotActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * 点击附近那个界面
	 */
	private void nearby() {
		Intent intent = new Intent(getActivity(), NearMovementActivity.class);
		getActivity().startActivity(intent);
	}

	// 重写eventBus更新数据
	public void onEventMainThread(FriendEvent friendEvent) {
		// The event is passed to whichever list adapters already exist; a list whose first
		// response has not arrived has no adapter and does not receive it.
		L.e("friendfragment onEventMainThread FriendEvent");
		if (mNearByAdapter != null) {
			mNearByAdapter.setFriendEvent(friendEvent);
		}

		if (mNewCircleAdapter != null) {
			mNewCircleAdapter.setFriendEvent(friendEvent);
		}
	}
}
