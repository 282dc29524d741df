/*
 * Lists campaigns in a pull-to-refresh CustomListView, loading pages from the server and falling
 * back to a cached copy when offline. onActivityCreated sets up the list, makes the first request
 * or reads the cache, and attaches an adapter over campaignNewsList. Pull-down reloads page 1 and
 * load-more asks for the next page. Page 1 replaces the shown rows, later pages are appended, and
 * each returned page is saved for the offline path.
 */
package com.elmenia.app.movement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elmenia.app.R;
import com.elmenia.app.community.activity.CommunityDetailActivity;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.movement.adapter.CampaignAdapter;
import com.elmenia.app.movement.bean.CampaignBean;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

public class CampaignFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
	private View view;
	private CustomListView listView;
	private HttpHandler<String> httpHandler;
	/**
	 * Reused by every request; each call overwrites the same four keys before sending.
	 */
	public Map<String, Object> fmap = new HashMap<String, Object>();
	private List<CampaignBean> campaignBean;
	private CampaignAdapter campaignAdpter;
	private List<CampaignBean> campaignNewsList = new ArrayList<CampaignBean>();
	/**
	 * onRefresh resets this to 1, and onLoadMore increments it before requesting, so the first
	 * load-more asks for page 2.
	 */
	private int pageNum = 1;
	private String LASTREFRESHTIME = "lastRefreshTime_campaign";

	@Override
	public View initView() {
		view = View.inflate(mContext, R.layout.movement_campaign_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView();
	}

	private void setView() {
		listView = (CustomListView) view.findViewById(R.id.lv_campaign);
		setPullToRefresh();
		// Runs before the adapter below is created; offline, getCache replaces campaignNewsList,
		// and the adapter is then built over that replaced list.
		initDatas();
		listView.setOnItemClickListener(this);
		campaignAdpter = new CampaignAdapter(mContext, campaignNewsList);
		listView.setAdapter(campaignAdpter);
	}

	private void initDatas() {
		if (Utils.hasNetwork(mContext)) {
			// Type 0 marks the initial load, and onrefMore ends it the same way as a pull refresh.
			getCampaign(1, 0); // 拿到数据
		} else {
			listView.setCanRefresh(false);
			getCache();
		}
	}

	/**
	 * setPullToRefresh: 设置下拉刷新和加载更多
	 */
	private void setPullToRefresh() {
		listView.setCanRefresh(true);
		listView.setCanLoadMore(true); // 设置能够加载更多
		listView.setAutoLoadMore(true); // 设置自动加载更多
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	/**
	 * onrefMore: 结束刷新或加载更多的状态
	 * 
	 * @param refreshType
	 *            更新方式 ：0 默认； ：1 下拉刷新；：2 加载更多
	 */
	private void onrefMore(int refreshType) {
		switch (refreshType) {
		case 0:
		case 1:
			listView.onRefreshComplete();
			break;
		case 2:
			listView.onLoadMoreComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(mContext, CommunityDetailActivity.class);
		// Row positions are one ahead of list indexes: position 1 reads campaignNewsList.get(0).
		intent.putExtra("turl", campaignNewsList.get(position - 1).getTurl());
		intent.putExtra("tid", campaignNewsList.get(position - 1).getTid());
		intent.putExtra("m", "活动");
		mContext.startActivity(intent);
	}

	void getCache() {
		Type typeExcellent = new TypeToken<List<CampaignBean>>() {
		}.getType();// 指定数组类型————>json对象转集合时使用
		String json = SharePreferenceUtils.getNameValue(mContext, "CAMPAIGNLIST");// 取缓存数据
		if (json != null && !"".equals(json)) {
			// The cache holds only the last page saved in onSuccess; for example, after pages 1
			// and 2 have loaded, offline mode shows only page 2's rows.
			campaignNewsList = (List<CampaignBean>) JsonUtil.jsonToList(json, typeExcellent);
			campaignAdpter = new CampaignAdapter(mContext, campaignNewsList);
			listView.setAdapter(campaignAdpter);
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1; // 刷新时页码重新赋值为1
		if (Utils.hasNetwork(mContext)) {
			listView.setCanRefresh(true);
			getCampaign(pageNum, 1);
		} else {
			// Offline the cache is shown and the pull ends, so a later pull can fetch again.
			getCache();
			onrefMore(1);
		}
	}

	@Override
	public void onLoadMore() {
		pageNum++; // 页面+1
		getCampaign(pageNum, 2);
	}

	void getCampaign(final int page, final int refreshType) {
		BaseParams params = new BaseParams(mContext);
		// The body is the JSON of the whole fmap (page, c=activities, a=readlist, lastptime), sent
		// as UTF-8 text.
		fmap.put("page", page);
		fmap.put("c", "activities");
		fmap.put("a", "readlist");
		String lastptime = Long.toString(System.currentTimeMillis());
		fmap.put("lastptime", lastptime);
		HttpUtils httpUtils = new HttpUtils();
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
			params.setBodyEntity(stringEntity);
			L.e("stringEntity", params.getEntity().toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) { // 请求失败
				L.e("请求失败", exception.getMessage() + "/" + message);
				ToastUtils.show(mContext, "数据异常");
				// Ends whichever state started the request, so the list can be pulled or loaded
				// again.
				onrefMore(refreshType);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				L.i("--------------" + response.result);
				Type typeExcellent = new TypeToken<List<CampaignBean>>() {
				}.getType();// 指定数组类型——>json对象转集合时使用
				// A failed result check ends the refresh or load-more state at once.
				if (getResultCode(response)) {
					campaignBean = (List<CampaignBean>) JsonUtil.jsonToList(jsonObject.optString("list"), typeExcellent); // 解析返回的数据
					L.i("返回的信息：" + campaignBean.toString());
					// More than 3 results re-enable load-more; a page with fewer is the last one.
					if (campaignBean.size() > 3) {

						listView.setCanLoadMore(true); // 设置能够加载更多
						listView.setAutoLoadMore(true); // 设置自动加载更多
					} else {
						// For example, a page of exactly 3 rows turns load-more off; only a later
						// response with more than 3 rows turns it back on.
						listView.setCanLoadMore(false);
					}
					if (page == 1) {
						// Page 1 comes from the initial load or a refresh, so its rows replace the
						// list instead of being appended.
						campaignNewsList.clear(); // 第一页时清空旧数据
					}
					campaignNewsList.addAll(campaignBean); // 添加新的数据内容
					SharePreferenceUtils.setName(mContext, "CAMPAIGNLIST", jsonObject.optString("list"));
					campaignAdpter.notifyDataSetChanged(); // 适配器刷新
					SharePreferenceUtils.setName(mContext, LASTREFRESHTIME, getTime());
					// The list state ends 500 ms after the adapter is notified, not right away.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							onrefMore(refreshType);
						}
					}, 500);
				} else {
					onrefMore(refreshType);
				}
			}
		});

	}
}
