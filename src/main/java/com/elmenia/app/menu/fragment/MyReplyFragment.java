/*
 * Shows a paged list of the user's replies, fetched with c=user and a=replyCircle. The first load
 * and each scroll to the bottom of MyListView request the next page as type 1, and a swipe refresh
 * requests page 1 as type 2. This fragment listens to every request, and onRequestSuccess branches
 * on the type to apply the rows and stop the matching indicator.
 */
package com.elmenia.app.menu.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.elmenia.app.R;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.menu.adapter.MyReplyListViewAdapter;
import com.elmenia.app.menu.bean.HeChengQuanBean;
import com.elmenia.app.menu.view.MyListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWorkUtils;

public class MyReplyFragment extends BaseFragment implements View.OnClickListener, MyNetWorkUtils.OnRequestListener,
		SwipeRefreshLayout.OnRefreshListener {
	private View mView;
	@ViewInject(R.id.cerateposts_mypostslistview_lv)
	private MyListView postslistview;
	@ViewInject(R.id.loadmorelayout)
	private View loadmorelayout;
	@ViewInject(R.id.postslayout_sr)
	private SwipeRefreshLayout postslayout_sr;
	/**
	 * Filled only on the first successful response, when the adapter is built over it; later
	 * responses go to the adapter through setData.
	 */
	private ArrayList<HeChengQuanBean> postslist = new ArrayList<>();
	/**
	 * Starts at 0 and is incremented before each type-1 request, so the first load asks for page 1
	 * and later bottom scrolls ask for pages 2, 3 and so on.
	 */
	private int postslistpage = 0;
	private MyReplyListViewAdapter mMyReplyListViewAdapter;

	@Override
	public View initView() {
		mView = View.inflate(getActivity(), R.layout.createposts, null);
		// Binds the @ViewInject fields from the inflated view; setListener and initlistview
		// dereference them, so this call must come first.
		ViewUtils.inject(this, mView);
		setListener();
		initlistview();
		getdata(++postslistpage, 1);
		return mView;
	}

	private void initlistview() {
		postslistview.setScrolltobottomlisstener(new MyListView.Scrolltobottomlisstener() {
			@Override
			public void isScrolltobottom() {
				getdata(++postslistpage, 1);
			}
		});
		postslistview.setLoadMoreLayout(loadmorelayout);
	}

	private void getdata(int page, int RefreshType) {
		Map<String, Object> fmap = new HashMap<>();
		fmap.put("c", "user");
		fmap.put("a", "replyCircle");
		fmap.put("page", page);
		// Gson needs this TypeToken to parse the response into a List of HeChengQuanBean rather
		// than generic maps.
		Type typeExcellent = new TypeToken<List<HeChengQuanBean>>() {
		}.getType();
		MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<HeChengQuanBean>(getContext());
		netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", RefreshType);
		netWorkUtils.setOnRequestListener(this);
	}

	/**
	 * 初始当前界面控件的点击事件
	 */
	private void setListener() {
		mView.findViewById(R.id.todocreateposts_btn).setOnClickListener(this);
		postslayout_sr.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		postslayout_sr.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// After a refresh the counter is 1, so the next bottom scroll asks for page 2.
		postslistpage = 1;
		getdata(postslistpage, 2);
	}

	@Override
	public void onRequestSuccess(List datas, String whoRequset, int refreshType) {

		// Whatever its type, the first response builds the adapter; after that, type 1 calls
		// setData with false and type 2 calls it with true.
		if (mMyReplyListViewAdapter == null) {
			postslist.addAll(datas);
			mMyReplyListViewAdapter = new MyReplyListViewAdapter(postslist, getContext());
			postslistview.setAdapter(mMyReplyListViewAdapter);
		} else {
			if (refreshType == 1) {
				mMyReplyListViewAdapter.setData(datas, false);
			}
			if (refreshType == 2) {
				mMyReplyListViewAdapter.setData(datas, true);
			}
		}

		if (refreshType == 1) {
			postslistview.setIsLoading(false);
		}
		if (refreshType == 2) {
			postslayout_sr.setRefreshing(false);
		}
	}

	@Override
	public void onRequestFail(HttpException exception, String message) {
		// The counter steps back, unless a refresh failed while rows are shown: it keeps them and
		// its page 1.
		if (postslistpage > 1 || postslist.isEmpty()) {
			// For example, a failed scroll load of page 3 sets the counter back to 2, so the next
			// bottom scroll asks for page 3 again.
			postslistpage--;
		}
		// Both indicators are cleared because the failure callback carries no refresh type.
		postslistview.setIsLoading(false);
		postslayout_sr.setRefreshing(false);
	}

}
