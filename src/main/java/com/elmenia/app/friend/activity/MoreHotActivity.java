/*
 * Shows a two-column staggered grid of popular circle posts, filtered to today, this week or this
 * month through a popup menu. getData writes the request parameters into the shared fmap and posts
 * them through MyNetWorkUtils, which answers through onRequestSuccess or onRequestFail. Load mode
 * 1 appends the rows and shows the bottom loading layout; mode 0 replaces the rows and shows the
 * pull-to-refresh spinner. The page counter goes up when the idle grid reaches its last item, is
 * reset by onRefresh and clearData, and goes back down when a request returns nothing or a load
 * more fails. The adapter is created on the first non-empty response, and the two
 * onEventMainThread handlers refresh the grid or pass updates to the adapter.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.friend.adapter.PraiseTopicListAdapter;
import com.elmenia.app.friend.bean.PraiseTopicBean;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;
import utils.ToastUtils;
import utils.UserHandleUtil;
import utils.Utils;

/** 
 * 更多热门 Activity 
 */  
public class MoreHotActivity extends BaseActivity implements View.OnClickListener,MyNetWorkUtils.OnRequestListener,SwipeRefreshLayout.OnRefreshListener{  
	/**
	 * Reused by every getData call, which overwrites the same three keys, so the map only ever
	 * holds c, a and page.
	 */
	private Map<String, Object> fmap = new HashMap<String, Object>();
	private ImageView iv_title_left, iv_title_right;
	
	private LinearLayout morehot_popwindow;// 分类点击的布局
	private PopupWindow pop;// 分类栏目的筛选界面
	private TextView tv_morehot;// 筛选后的分类显示
	/**
	 * Stays 0 until the post in setView runs after layout; onClick uses it to centre the popup
	 * under the category bar.
	 */
	private int morehot_popwindowWidth;
	private TextView todayHot; // 今日热门标志
	private TextView weekHot; // 本周热门标志
	private TextView monthHot; // 本月热门标志
	
	
	private List<PraiseTopicBean> mPraiseTopicBean = new ArrayList<PraiseTopicBean>();
	private PraiseTopicListAdapter  mPraiseTopicListAdapter;
	/**
	 * Passed to refreshPost as the element type of the expected list; the anonymous TypeToken
	 * subclass keeps the generic List<PraiseTopicBean> type at runtime.
	 */
	private Type type = new TypeToken<List<PraiseTopicBean>>(){}.getType();
	private RecyclerView morehot_rv;
	private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新
	/**
	 * Its visibility also marks a pending load more: it is VISIBLE from getData with mode 1 until
	 * a response arrives, and the scroll listener and onRequestFail both read it.
	 */
	private RelativeLayout istview_loadmorelayout;//载入更多布局
	
	private int page = 1;//页数
	/**
	 * One of hotListToday, hotListThisWeek or hotListThisMonth; getData sends it as the "a"
	 * parameter and also as the request tag.
	 */
	private String dataType;
	
	@Override  
	protected void initView() {  
		setContentView(R.layout.friend_morehot_activity_layout);	
		iv_title_left = (ImageView)findViewById(R.id.iv_title_left);
		iv_title_right = (ImageView)findViewById(R.id.iv_title_right);
		morehot_popwindow = (LinearLayout)findViewById(R.id.morehot_popwindow);
		tv_morehot = (TextView)findViewById(R.id.tv_morehot);
		morehot_rv = (RecyclerView)findViewById(R.id.morehot_rv);
		istview_loadmorelayout = (RelativeLayout)findViewById(R.id.morehot_listview_loadmorelayout);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		// initPopuWindow must come first, because setTextViewGone reads the three popup entries
		// and dismisses the popup that it creates.
		initPopuWindow();
		setTextViewGone();
	}  
	
	/**
	 * In a staggered grid each span reports its own last visible position, so the largest one is
	 * the lowest item on screen; for example {7, 8} gives 8. An empty array would return
	 * Integer.MIN_VALUE, but here there is one entry per span.
	 */
	private static int getMaxElem(int[] arr) {
		int size = arr.length;
		int maxVal = Integer.MIN_VALUE;
		for (int i = 0; i < size; i++) {
			if (arr[i] > maxVal) {// 如果有比maxVal大的，则赋值给maxVal
				maxVal = arr[i];
			}
		}
		return maxVal;
	}
	
	@Override  
	protected void setView() { 
		// getWidth returns 0 before layout, so the read is posted to run after the bar has been
		// measured.
		morehot_popwindow.post(new Runnable() {
			@Override
			public void run() {
				morehot_popwindowWidth = morehot_popwindow.getWidth();
			}
		});
		dataType = "hotListToday";
		// The first load uses mode 1, so the bottom loading layout is shown instead of the
		// spinner, and the first page is appended to the empty list.
		getData(1,1, dataType);
		morehot_rv.setItemAnimator(new DefaultItemAnimator()); 
		morehot_rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		morehot_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Requiring the loading layout to be GONE stops the next page from being requested
				// while the previous one is still pending.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && istview_loadmorelayout.getVisibility() == View.GONE) {
					StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();      
					// Without this check an empty grid, whose spans report position -1, would
					// match -1 + 1 == 0 and keep requesting pages.
					if (mPraiseTopicBean.size() != 0) {
						int[] lastVisiblePositions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);      
						int lastVisiblePos = getMaxElem(lastVisiblePositions);  
						int totalItemCount = manager.getItemCount();     
						//判断是否滚动到底部
						if (lastVisiblePos + 1 == totalItemCount) {
							// The increment happens before the request; an empty result or a
							// failed load more steps it back.
							page++;
							getData(page,1, dataType);
						}
					}
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}                    
		});
	
	}
	
	// loadmode：1 加载更多，0 下拉刷新
	private void getData(int page,int loadmode,String categary) {
		
		// The page parameter hides the field, so each caller chooses the page to send.
		if(loadmode == 1) {
			istview_loadmorelayout.setVisibility(View.VISIBLE);
		}
		if(loadmode == 0) {
			swipeRefreshLayout.setRefreshing(true);
		}
		fmap.put("c", "circle");
		fmap.put("a", categary);
		fmap.put("page", page);
		// A new helper and listener are created for each request.
		MyNetWorkUtils<PraiseTopicBean> netWork = new MyNetWorkUtils<PraiseTopicBean>(this);
		netWork.refreshPost(fmap, type, "list",categary, loadmode);
		netWork.setOnRequestListener(this);
	}
	
	@Override  
	protected void setListener() { 
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		morehot_popwindow.setOnClickListener(this);
	
		// These entries exist only because initView called initPopuWindow, so setListener must run
		// after initView.
		todayHot.setOnClickListener(this);
		weekHot.setOnClickListener(this);
		monthHot.setOnClickListener(this);
	}  
	
	@Override  
	public boolean setIsCanSwipe() {  
		return true;  
	}  
	//当有草稿箱上传成功就刷新
		public void onEventMainThread(MyDraftUpdateEvent event) {
			// A successful upload of draft type "1" reloads the current category from page 1.
			if (event.getDraftType().equals("1") && event.getUpLoadSuccess()) {
				onRefresh();
			}
		}
		
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_title_left://返回
			finish();
			break;
		case R.id.morehot_popwindow://点击分类窗口
			// Shifts the popup left by 75dp minus half the bar width, so the 150dp popup is
			// centred under the bar. For example, at density 2 with a 200px bar: -(150 - 100) =
			// -50px. While the width is still 0, the popup sits a full 75dp to the left.
			pop.showAsDropDown(morehot_popwindow, -(Utils.dip2px(MoreHotActivity.this, 75) - morehot_popwindowWidth / 2), 0);
			break;
		case R.id.iv_title_right://点击右上角发表按钮
			//打开发表页面
			new OpenActivityUtil(this).openPublicCricleActivity();
			break;
			
		case R.id.tv_pop_today://点击分类栏中今日热
			// The label must be set before setTextViewGone, because that method reads it to decide
			// which entry to hide. clearData then resets page to 1, so the request below asks for
			// page 1 in refresh mode.
			tv_morehot.setText("今日热门");
			setTextViewGone();
			clearData();
			dataType = "hotListToday";
			getData(page,0, dataType);
			break;
		case R.id.tv_pop_week:// 点击分类栏中本周热
			tv_morehot.setText("本周热门");
			setTextViewGone();
			clearData();
			dataType = "hotListThisWeek";
			getData(page,0, dataType);
			break;
		case R.id.tv_pop_month:// 点击分类栏中本月热
			tv_morehot.setText("本月热门");
			setTextViewGone();
			clearData();
			dataType = "hotListThisMonth";
			getData(page,0, dataType);
			break;
		}
	}
	
	/**
	 * Notifies the adapter only if it exists, so the grid does not keep showing rows from the list
	 * that was just cleared.
	 */
	private void clearData() {
		page = 1;
		mPraiseTopicBean.clear();
		if(mPraiseTopicListAdapter != null) {
			mPraiseTopicListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化话分类pop
	 */
	private void initPopuWindow() {
		View popView = View.inflate(this,
				R.layout.friend_popwindow_layout, null);
		pop = new PopupWindow(popView, Utils.dip2px(this, 150),
				Utils.dip2px(this, 100), true);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.pop_todayhot);
		pop.setBackgroundDrawable(new BitmapDrawable(bitmap));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		todayHot = (TextView) popView.findViewById(R.id.tv_pop_today);
		weekHot = (TextView) popView.findViewById(R.id.tv_pop_week);
		monthHot = (TextView) popView.findViewById(R.id.tv_pop_month);
	}
	
	/**
	 * 筛选后分类栏中相应分类隐藏
	 */
	private void setTextViewGone() {
		// Hides the popup entry that matches the current label, so the menu offers only the other
		// two choices. A label that matches none of the three leaves the visibility unchanged.
		if (tv_morehot.getText().toString().equals("今日热门")) {
			todayHot.setVisibility(View.GONE);
			weekHot.setVisibility(View.VISIBLE);
			monthHot.setVisibility(View.VISIBLE);
		}

		if (tv_morehot.getText().toString().equals("本周热门")) {
			todayHot.setVisibility(View.VISIBLE);
			weekHot.setVisibility(View.GONE);
			monthHot.setVisibility(View.VISIBLE);
		}

		if (tv_morehot.getText().toString().equals("本月热门")) {
			todayHot.setVisibility(View.VISIBLE);
			weekHot.setVisibility(View.VISIBLE);
			monthHot.setVisibility(View.GONE);
		}
		pop.dismiss();
	}
	@Override
	public void onRequestSuccess(List datas, String whoRequset,int loadmode) {
		// Both indicators are cleared whatever the load mode was.
		istview_loadmorelayout.setVisibility(View.GONE);
		swipeRefreshLayout.setRefreshing(false);
		if(datas != null && datas.size() != 0){//服务器有数据
			// The adapter is built on the first non-empty response, so clearData and the
			// FriendEvent handler must check it for null.
			if(mPraiseTopicListAdapter == null){
			mPraiseTopicListAdapter = new PraiseTopicListAdapter(this,mPraiseTopicBean);
			mPraiseTopicListAdapter.setOnItemClickLitener(new PraiseTopicListAdapter.OnItemClickLitener(){
				@Override
				public void onItemClick(View view, int position) {
					// The position indexes mPraiseTopicBean, the same list handed to the adapter.
					PraiseTopicBean praiseTopicBean = mPraiseTopicBean.get(position);
					Intent intent = new Intent(MoreHotActivity.this,Movement_FocusActivity.class);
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
				@Override
				public void onItemPraiseClick(String currentState,
						int position) {
					//判断是否登陆
					if(checkLogin(true)) {
						switch (currentState) {
						case "0":// 点赞
							UserHandleUtil.changeLike("1", "1", mPraiseTopicBean.get(position).getCircleId(),
									mPraiseTopicBean.get(position).getUserUid(), null);
							break;
						case "1":// 取消点赞
							UserHandleUtil.changeLike("1", "0", mPraiseTopicBean.get(position).getCircleId(),
									mPraiseTopicBean.get(position).getUserUid(), null);
							break;
						}
					}
				}
				
			});
				morehot_rv.setAdapter(mPraiseTopicListAdapter);
			}
			if (loadmode == 1) {// 加载更多
				// Read before addAll, so it is the index of the first new row; for example 20 rows
				// plus 10 new ones gives notifyItemRangeInserted(20, 10).
				int insertStart = mPraiseTopicListAdapter.getItemCount();
				mPraiseTopicBean.addAll(datas);
				mPraiseTopicListAdapter.notifyItemRangeInserted(insertStart, datas.size());
			} else {//刷新需要清空数据然后添加数据
				// A refresh replaces the rows only when the server returned data; an empty refresh
				// leaves the old rows in place.
				mPraiseTopicBean.clear();
				mPraiseTopicBean.addAll(datas);
				mPraiseTopicListAdapter.notifyDataSetChanged();
			}
		}else{//服务器没有数据
			// The message depends on whether anything is shown. The decrement undoes the page++
			// from the scroll listener, so after an empty page 3 the next scroll to the bottom
			// asks for page 3 again.
			if(mPraiseTopicBean.size() == 0){
				ToastUtils.show(this, "暂无数据");
			}else{
				ToastUtils.show(this, "没有更多啦");
			}
			page --;
		}
	
	}
	@Override
	public void onRequestFail(HttpException exception, String whoRequest) {
		exception.printStackTrace();
		ToastUtils.show(this, "操作失败" + exception.getExceptionCode());
		// A visible load-more layout means a load-more failed: its page++ is undone, so the next
		// scroll to the bottom asks for the same page again.
		if (istview_loadmorelayout.getVisibility() == View.VISIBLE) {
			page --;
		}
		istview_loadmorelayout.setVisibility(View.GONE);
		swipeRefreshLayout.setRefreshing(false);
	}
	
	@Override
	public void onRefresh() {
		// The old rows stay visible until a non-empty response replaces them in mode 0.
		page = 1;
		getData(page,0, dataType);
	}
	
	// 消息在主线程中执行
	public void onEventMainThread(FriendEvent event) {
		L.e("更多热门收到朋友圈事件");
		// Only events whose m is "1" are forwarded, and only once the adapter exists.
		if (event.getM().equals("1") && mPraiseTopicListAdapter != null) {
			mPraiseTopicListAdapter.upDateData(event);
		}
	}
	
}
