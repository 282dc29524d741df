/*
 * Shows a paged list of the newest circle topics, using the topic search adapter in "new" mode.
 * The views are bound first, then the adapter and a single request helper are set up and page 1 is
 * fetched. Each load-more from the list advances the page counter and asks the same helper for
 * that page. One shared listener appends any results to the list behind the adapter, or steps the
 * counter back.
 */
package com.elmenia.app.friend.activity;

import android.view.View;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.friend.RequestData;
import com.elmenia.app.friend.adapter.TopicSearchAdapter;
import com.elmenia.app.friend.bean.TopicSearchBean;
import com.elmenia.pulltorefresh.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.ToastUtils;

/**
 * 最新话题（用的TopicSearchAdapter）
 */
public class NewTopicActivity extends BaseActivity implements View.OnClickListener {
	private View iv_title_left;
	private TextView tv_title_middle;
	private View iv_title_right;
	/**
	 * Load-more is enabled on this list in initView, before setView attaches the load listener.
	 */
	private CustomListView lv_newTopic;

	private List<TopicSearchBean> topicBeans = new ArrayList<>();
	/**
	 * The list the adapter shows; every fetched page is appended here, so earlier pages stay on
	 * screen.
	 */
	private List<TopicSearchBean> topicBeansList = new ArrayList<>();
	private TopicSearchAdapter adapter;

	private RequestData requestData;
	private Map<String, Object> fmap = new HashMap<String, Object>();
	/**
	 * Last page requested, 1-based; it starts at 0 so the first request in setView asks for page
	 * 1.
	 */
	private int page = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_new_topic);
		iv_title_left = findViewById(R.id.iv_title_left);
		tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
		iv_title_right = findViewById(R.id.iv_title_right);
		lv_newTopic = (CustomListView) findViewById(R.id.lv_newTopic);

		lv_newTopic.setCanLoadMore(true);
	}

	@Override
	protected void setView() {
		iv_title_right.setVisibility(View.GONE);
		tv_title_middle.setText("最新话题");
		tv_title_middle.setTextSize(18);
		// 适配器
		adapter = new TopicSearchAdapter(mActivity, topicBeansList, "new");
		lv_newTopic.setAdapter(adapter);

		// 请求
		requestData = new RequestData();
		// 0 + 1 gives page 1 for the first fetch.
		page = page + 1;
		requestData.initDatas(this, "circle", "newTopic", page + "", null);
		showProcess(this, false, "");
		requestData.setOnRequsetListener(new RequestData.OnRequsetListener() {
			@Override
			public void onRequestFinish(List<TopicSearchBean> topicBeansList) {
				missProcess(mActivity);
				lv_newTopic.onLoadMoreComplete();
				// If page 3 comes back empty, page drops to 2, so the next load-more asks for page
				// 3 again.
				if (topicBeansList.size() == 0) {
					ToastUtils.show(NewTopicActivity.this, "没有更多了");
					page--;
				} else {
					// The callback parameter hides the field of the same name, so the field is
					// reached through the outer instance.
					NewTopicActivity.this.topicBeansList.addAll(topicBeansList);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure() {
				ToastUtils.show(NewTopicActivity.this, "操作失败");
				missProcess(mActivity);
				lv_newTopic.onLoadMoreComplete();
				// Step back as for an empty page, so the next load-more asks for the failed page.
				page--;
			}
		});

		// 加载更多
		lv_newTopic.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page = page + 1;
				L.e("将加载第" + page + "页");
				requestData.initDatas(NewTopicActivity.this, "circle", "newTopic", page + "", null);
			}
		});
	}

	@Override
	protected void setListener() {
		iv_title_left.setOnClickListener(this);
	}

	@Override
	public boolean setIsCanSwipe() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the left title view is given this listener, so any click here closes the screen.
		finish();
	}
}
