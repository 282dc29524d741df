/*
 * Builds the home tab: a title bar and a pull-to-refresh list whose header is an auto-looping
 * image carousel with a dot indicator and a caption. initView inflates the layout, and through
 * initTitle and initListview it wires the list and header once, then starts the first list load
 * and the carousel request. Refresh resets page to 1 and reloads both the list and the carousel,
 * while load-more advances page and appends. Both requests run through MyNetWork callbacks that
 * write into the shared homelist and headlist, which the adapters read.
 */
package com.elmenia.app.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.event.ViewEvent;
import com.elmenia.app.movement.adapter.HomeListAdapter;
import com.elmenia.app.movement.adapter.LoopViewPagerAdapter;
import com.elmenia.app.movement.bean.HomeHeadBean;
import com.elmenia.app.movement.bean.HomeListBean;
import com.elmenia.app.view.LoopMavigator;
import com.elmenia.app.view.LoopViewPager;
import com.elmenia.app.view.MagicIndicator;
import com.elmenia.app.view.ViewPagerHelper;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.ypy.eventbus.EventBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import utils.L;
import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.OpenActivityUtil;
import utils.ToastUtils;

/**
 * The fragment is its own item-click, refresh and load-more listener, so all three list events
 * arrive in the methods at the end of the class.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
	private View view;
	private CustomListView homelistview;// 共用一个加载更多
	private FrameLayout homelayout_headlayout;// 头部控件
	private MagicIndicator homeMagicIndicator;// 头部圆点
	private LoopViewPager homeheadviewPager;// 头部的viewPager
	private LoopMavigator loopMavigator;// 圆点
	private TextView homelayout_headlayout_title_tv;// 头部的标题
	private HomeListAdapter homeListAdapter;//展示数据列表的adapter
	
	/**
	 * Backs homeListAdapter directly; getData clears and appends to this same list, so the adapter
	 * never needs a new instance.
	 */
	private ArrayList<HomeListBean> homelist = new ArrayList<HomeListBean>();
	/**
	 * Carousel items. The anonymous pager adapter reads this list on every call, so refilling it
	 * in place changes what the pager shows.
	 */
	ArrayList<HomeHeadBean> headlist = new ArrayList<HomeHeadBean>();
	/**
	 * Last requested list page. It starts at 0 and onLoadMore increments it before requesting, so
	 * the first load asks for page 1; onRefresh sets 1 directly.
	 */
	private int page = 0;

	@Override
	public View initView() {
		// The inflated root is kept in a field because initListview looks up the list view inside
		// it later.
		view = View.inflate(mContext, R.layout.homelayout, null);
		initTitle(view);
		return view;
	}

	/**
	 * initTitle:初始化标题栏.
	 */
	private void initTitle(View view) {
		CircleImageView frag_left = (CircleImageView) view.findViewById(R.id.frag_left);
		TextView frag_middle = (TextView) view.findViewById(R.id.frag_middle);
		View frag_right = view.findViewById(R.id.frag_right);

		// The home tab has no right-hand title button.
		frag_right.setVisibility(View.GONE);
		setLeft(frag_left);
		setMid(frag_middle, getString(R.string.tab1text));
		
		initListview();
	}

	/**
	 * initListview:初始化listview.
	 */
	private void initListview() {
		// Guards against a second setup, which would add a second header and start the initial
		// requests again.
		if(homelistview == null){
			homelistview = (CustomListView) view.findViewById(R.id.homelayout_CustomListView);
			homelistview.setCanRefresh(true);
			homelistview.setCanLoadMore(true);
			homelistview.setAutoLoadMore(true);

			homelistview.setOnRefreshListener(this);
			homelistview.setOnLoadListener(this);

			homeListAdapter = new HomeListAdapter(getActivity(), homelist);
			homelistview.setAdapter(homeListAdapter);
			homelistview.setOnItemClickListener(this);

			// Header setup comes last because it also starts the initial requests, which need the
			// listeners and adapter set above.
			initListViewHead();
		}
	}

	/**
	 * initListViewHead:初始化listview里面的headview里面的控件.
	 */
	private void initListViewHead() {
		homelayout_headlayout = (FrameLayout) View.inflate(mContext, R.layout.homelayout_headlayout, null);
		homeMagicIndicator = (MagicIndicator) homelayout_headlayout.findViewById(R.id.homeMagicIndicator);
		homeheadviewPager = (LoopViewPager) homelayout_headlayout.findViewById(R.id.homelayout_headlayout_img_viewpager);
		homeheadviewPager.setAutoLooper(true);

		homelistview.addHeaderView(homelayout_headlayout, null, true);// 第二个参数为附加数据,第三个参数表示header是否可被选中
																		
		homelistview.setHeaderDividersEnabled(false);

		homelayout_headlayout_title_tv = (TextView) homelayout_headlayout.findViewById(R.id.homelayout_headlayout_title_tv);
		loopMavigator = new LoopMavigator(getActivity());
		// The dots are drawn white; their count is set only once carousel data arrives.
		loopMavigator.setCircleColor(Color.WHITE);
		
		// Runs the list view's own load-more path during setup, then fetches the carousel.
		homelistview.onLoadMore();
		getHeadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Posts a ViewEvent holding the carousel pager and the value 0 on the default EventBus
		// each time the fragment resumes.
		EventBus.getDefault().post(new ViewEvent(homeheadviewPager, 0));
	}



	/**
	 * getHeadData:获取头部数据.
	 */
	private void getHeadData() {
		// Requests module "home", action "carousel"; the response arrives as a JSON string that
		// MyNetWorkResult parses.
		new MyNetWork(getActivity()).put("c", "home")
				// 模块的名称
				.put("a", "carousel")// 得到具体的哪一个事件
				.request(new MyNetWork.OnRequestListener() {
					@Override
					public void onRequestSuccess(Object datas) {
						MyNetWorkResult myNetWorkResult = new MyNetWorkResult(
								(String) datas);
						// The header spinner is hidden on every response. When isSuccess is false,
						// the caption and pager keep their previous state.
						homelayout_headlayout.findViewById(
								R.id.homelayout_headlayout_progressbarlayout)
								.setVisibility(View.GONE);
						if (myNetWorkResult.isSuccess()) {
							L.i("头部返回的数据---------"
									+ myNetWorkResult.getJo().toString());

							// The contents are replaced, not appended, so a refresh shows only the
							// latest carousel items.
							headlist.clear();
							headlist.addAll(myNetWorkResult.getList("list",
									new TypeToken<List<HomeHeadBean>>() {
									}));
							// An empty list shows the placeholder caption. Otherwise the caption
							// starts at item 0 and then follows page selection through
							// onViewPagerPageSelected.
							if (headlist.size() == 0) {
								homelayout_headlayout_title_tv
										.setText("暂无数据");
							} else {
								homelayout_headlayout_title_tv
										.setText(headlist.get(0)
												.getCarouselTitle());// 设置第一条数据
							}
							// The dot count is set from headlist before the navigator is attached
							// and bound to the pager.
							loopMavigator.setCircleCount(headlist.size());
							homeMagicIndicator.setNavigator(loopMavigator);
							ViewPagerHelper.bind(
									homeMagicIndicator,
									homeheadviewPager);

							// A new adapter is set on every successful response. All four
							// overrides read headlist, so the indexes the pager passes in must
							// stay below headlist.size().
							homeheadviewPager
									.setAdapter(new LoopViewPagerAdapter(
											(BaseActivity) getActivity(),
											homeheadviewPager) {
										@Override
										public String getUrl(int index) {
											return headlist.get(index)
													.getCarouselIcon();
										}

										@Override
										public int getDataSize() {
											return headlist.size();
										}

										@Override
										public void itemClick(int vp_position) {
											// 处理条目点击事件
											new OpenActivityUtil(getActivity())
													.openActivity(headlist
															.get(vp_position));
										}

										@Override
										public void onViewPagerPageSelected(
												int vp_position) {
											homelayout_headlayout_title_tv
													.setText(headlist.get(
															vp_position)
															.getCarouselTitle());
										}
									});

							// Sets the off-screen limit to the adapter's own page count, so every
							// page is kept rather than recreated.
							homeheadviewPager.setOffscreenPageLimit(homeheadviewPager.getAdapter().getCount());
						}
					}

					@Override
					public void onRequestFail(HttpException exception,
							String msg) {
						exception.printStackTrace();
						homelayout_headlayout.findViewById(
								R.id.homelayout_headlayout_progressbarlayout)
								.setVisibility(View.GONE);
						// On a network failure the old carousel stays, but the caption switches to
						// the placeholder.
						homelayout_headlayout_title_tv.setText("暂无数据");
					}
				});
	}

	/**
	 * getData:获取列表数据.
	 */
	private void getData() {
		// Sends the current page with module "home", action "list". The callback reads page again
		// when the response arrives.
		new MyNetWork(getActivity()).put("page", page)// 列表请求的页面
				.put("c", "home")// 模块的名称
				.put("a", "list")// 得到具体的哪一个事件
				.request(new MyNetWork.OnRequestListener() {
					@Override
					public void onRequestSuccess(Object datas) {
						// The refresh and load-more indicators are closed before parsing, so they
						// also close when isSuccess is false.
						closeRefreshView();
						MyNetWorkResult myNetWorkResult = new MyNetWorkResult(
								(String) datas);
						if (myNetWorkResult.isSuccess()) {
							L.i("列表返回的数据---------page==" + page
									+ "===="
									+ myNetWorkResult.getJo().toString());
							// Page 1 means a refresh or the first load, so the old rows are
							// dropped before the new page is appended. For page 3, the rows are
							// appended after those of pages 1 and 2.
							if (page == 1) {
								homelist.clear();
								homeListAdapter.notifyDataSetChanged();
							}
							List<HomeListBean> list = myNetWorkResult.getList(
									"list",
									new TypeToken<List<HomeListBean>>() {
									});

							homelist.addAll(list);
							// An empty page after the first shows the "no more" toast and leaves
							// the list as it is. An empty page 1 leaves the list cleared, with no
							// toast.
							if (list != null && list.size() > 0) {
								homeListAdapter.notifyDataSetChanged();
							} else if (page > 1) {
								ToastUtils
										.show(getActivity(), "没有更多了");
							}
						}
					}

					@Override
					public void onRequestFail(HttpException exception, String msg) {
						exception.printStackTrace();
					closeRefreshView();
					}
				});
	}

	/**
	 * closeRefreshView:关闭刷新的布局.
	 */
	private void closeRefreshView() {

		// One method ends both indicators because getData serves refresh and load-more alike. The
		// null check covers a call made before the list view was found.
		if (homelistview != null) {
			homelistview.onLoadMoreComplete();
			homelistview.onRefreshComplete();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		L.i("homelist click==position " + position);
		// position counts the list's header rows. Subtracting 2 makes position 2 open
		// homelist.get(0); the carousel header and the load-more footer open nothing.
		if (position >= 2 && position - 2 < homelist.size()) {
			new OpenActivityUtil(getActivity()).openActivity(homelist.get(position - 2));
		}
	}

	@Override
	public void onLoadMore() {
		// The page advances first so the request asks for the next page; for example, page 1
		// becomes 2.
		page++;
		getData();
	}

	@Override
	public void onRefresh() {//刷新则重新加载
		// Resetting to 1 makes getData clear homelist on success, and the carousel is fetched
		// again alongside it.
		page = 1;
		getData();
		getHeadData();//要刷新头部数据
	}

}
