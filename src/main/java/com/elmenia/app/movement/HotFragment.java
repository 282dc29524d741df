/*
 * Shows the hot feed as groups of items, one group per non-empty server page, and caches the whole
 * set in preferences under HOTLIST. getHotData posts the request. A page-1 answer replaces the
 * groups, a later page appends one, and each successful answer rewrites the cache. Offline,
 * getCache rebuilds the groups from that cache and installs a new adapter. pageNum holds the last
 * requested page: a pull resets it to 1, and a pull-up raises it.
 */
package com.elmenia.app.movement;

import android.view.View;

import com.elmenia.app.R;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.app.movement.adapter.HotAdapter;
import com.elmenia.app.movement.bean.HotNewsBean;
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
import org.json.JSONException;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

/**
 * 热点
 */

public class HotFragment extends BaseFragment implements CustomListView.OnRefreshListener,
		CustomListView.OnLoadMoreListener {

	private CustomListView lv_hot;
	private HotAdapter hotAdapter;
	/**
	 * Request body fields, overwritten in place by each getHotData call.
	 */
	public Map<String, Object> fmap = new HashMap<String, Object>();
	private HttpHandler<String> httpHandler;
	private List<HotNewsBean> hotBean = new ArrayList<HotNewsBean>();
	/**
	 * One inner list per non-empty answer, in request order; the adapter and the HOTLIST cache
	 * both hold this.
	 */
	private List<List<HotNewsBean>> addHotNewsList = new ArrayList<List<HotNewsBean>>();
	private int pageNum = 1;
	private String LASTREFRESHTIME = "lastRefreshTime_hot";

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.movement_hot_layout, null);
		findView(view);
		return view;
	}

	/**
	 * Online, it requests page 1 as a first load. Offline, it turns pull-to-refresh off and shows
	 * the cache.
	 */
	private void initDatas() {
		if (Utils. hasNetwork(mContext)) {
			getHotData(1, 0);
		} else {
			lv_hot.setCanRefresh(false);
			getCache();
		}

	}

	/**
	 * loadType only picks what closes: 0 and 1 close the header, 2 closes the footer. Type 2 also
	 * shows the "no more" toast when its page is empty.
	 */
	void getHotData(final int page, final int loadType) {
		final BaseParams params = new BaseParams(mContext);
		HttpUtils httpUtils = new HttpUtils();
		long lastptime = System.currentTimeMillis();
		fmap.put("page", "" + page);
		fmap.put("c", "hotspot");
		fmap.put("a", "readlist");
		// The body carries the current time in seconds, while the query string carries a fixed
		// value.
		fmap.put("lastptime", "" + lastptime / 1000);// 时间戳
		try {
			StringEntity stringEntity = new StringEntity(JsonUtil.objectToJson(fmap),
					"UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpHandler = httpUtils.send(
				HttpRequest.HttpMethod.POST,
				BaseParams.HAOCHEOKURL
						+ "?c=hotspot&a=readlist&lastptime=1144480665", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						L.e("请求失败", e.getMessage() + "/" + s);
						ToastUtils.show(mContext, "数据异常");
						onrefMore(loadType);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("HotFragment==" + responseInfo.result);
						Type typeExcellent = new TypeToken<List<HotNewsBean>>() {
						}.getType();
						if (getResultCode(responseInfo)) {
							try {
								hotBean = (List<HotNewsBean>) JsonUtil
										.jsonToList(
												jsonObject.getString("list"),
												typeExcellent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Page 1 starts over, so earlier groups are dropped before the new one
							// is added.
							if (page == 1) {
								addHotNewsList.clear();
							}
							// Empty answers add no group, so the group count can trail pageNum.
							if (hotBean != null && hotBean.size() > 0) {
								addHotNewsList.add(hotBean);
							}
							if (addHotNewsList.size() > 3) {
								lv_hot.setCanLoadMore(true);
								lv_hot.setAutoLoadMore(true);
							}
							if ((loadType == 2 && hotBean == null)
									|| (loadType == 2 && hotBean.size() == 0)) {
								ToastUtils.show(mContext, "没有更多热点");
							}

							hotAdapter.notifyDataSetChanged();
							// With no groups at all, the same toast shows on any load type.
							if (addHotNewsList.size() == 0) {
								ToastUtils.show(mContext, "没有更多热点");
							}
							// 缓存热点内容
							SharePreferenceUtils.setName(mContext, "HOTLIST",
									JsonUtil.objectToJson(addHotNewsList));
							SharePreferenceUtils.setName(mContext,
									LASTREFRESHTIME, getTime());
							lv_hot.postDelayed(new Runnable() {
								@Override
								public void run() {
									onrefMore(loadType);
								}
							}, 500);
						} else {
							onrefMore(loadType);
						}
					}

				});

	}

	/**
	 * Same mapping as in the focus feed: 0 and 1 close the header, 2 closes the footer.
	 */
	private void onrefMore(int loadType) {
		if (loadType == 0 || loadType == 1) {
			lv_hot.onRefreshComplete();
		} else if (loadType == 2) {
			lv_hot.onLoadMoreComplete();
		}
	}

	/**
	 * initDatas runs before the adapter is made, so the adapter wraps whatever list getCache
	 * leaves in addHotNewsList. The network answer comes back asynchronously and then notifies
	 * this adapter.
	 */
	private void findView(View view) {
		lv_hot = (CustomListView) view.findViewById(R.id.lv_hot);
		setPullToRefresh();
		initDatas();
		hotAdapter = new HotAdapter(mContext, addHotNewsList);
		lv_hot.setAdapter(hotAdapter);
	}

	private void setPullToRefresh() {
		lv_hot.setCanRefresh(true);
		lv_hot.setCanLoadMore(true);
		lv_hot.setAutoLoadMore(true);
		lv_hot.setOnRefreshListener(this);
		lv_hot.setOnLoadListener(this);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		if (Utils. hasNetwork(mContext)) {
			lv_hot.setCanRefresh(true);
			getHotData(pageNum, 1);
		} else {
			// Offline, the cached pages are shown instead and the pull ends, so a later pull can
			// fetch again.
			getCache();
			onrefMore(1);
		}

	}

	@Override
	public void onLoadMore() {
		// After a refresh, the first pull-up asks for page 2 and the next for page 3.
		pageNum++;
		getHotData(pageNum, 2);
	}

	/**
	 * 获取缓存内容
	 */
	void getCache() {
		// Reads the HOTLIST JSON back into groups; with nothing stored, the current list and
		// adapter stay. Otherwise addHotNewsList becomes a new list, so a new adapter is set on
		// it.
		Type typeExcellent = new TypeToken<List<List<HotNewsBean>>>() {
		}.getType();
		String json = SharePreferenceUtils.getNameValue(mContext, "HOTLIST");
		if (json != null && !"".equals(json)) {
			addHotNewsList.clear();
			addHotNewsList = (List<List<HotNewsBean>>) JsonUtil.jsonToList(
					json, typeExcellent);
			System.out.println("返回的信息：" + addHotNewsList.toString());
			hotAdapter = new HotAdapter(mContext, addHotNewsList);
			lv_hot.setAdapter(hotAdapter);
		}
	}

}
