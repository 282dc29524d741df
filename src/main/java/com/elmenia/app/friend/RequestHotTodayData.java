/*
 * Requests today's hot list and passes the parsed HotTodayBean list to an optional finish
 * listener. initDatas puts c, a and, for flag "recommend", page "1" into the reused fmap. It sends
 * the map as a UTF-8 JSON POST body to BaseParams.HAOCHEOKURL and returns an empty list at once.
 * When a response arrives, getResultCode parses it into jsonObject and accepts only resultCode
 * "1000"; the "list" field is then copied into that same returned list. Failures only show a
 * toast, and no callback runs.
 */
package com.elmenia.app.friend;

import android.content.Context;

import com.elmenia.app.friend.bean.HotTodayBean;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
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
import org.json.JSONObject;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.ToastUtils;

/**
 * 请求今日热门数据
 */
public class RequestHotTodayData {
	
	private List<HotTodayBean> HotTodayBeans;
	/**
	 * Returned by initDatas and filled in place, so the caller's reference sees the data once the
	 * listener fires.
	 */
	private List<HotTodayBean> HotTodayBeansList;
	private JSONObject jsonObject;
	private OnRequsetFinishListener onRequsetFinishListener;
	/**
	 * Reused across calls, so keys from an earlier request stay in the map.
	 */
	private Map<String, Object> fmap = new HashMap<String, Object>();

	public RequestHotTodayData(){
		}
	
	public List<HotTodayBean> initDatas(final Context mContext,String c, String a, String flag) {
		HotTodayBeansList = new ArrayList<HotTodayBean>();
		final BaseParams params = new BaseParams(mContext);
		fmap.put("c", c);
		fmap.put("a", a);
		if("recommend".equals(flag))
			fmap.put("page", "1");
		HttpUtils httpUtils = new HttpUtils();

		StringEntity stringEntity;
			try {
				stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
				params.setBodyEntity(stringEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				BaseParams.HAOCHEOKURL,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						L.e("请求失败", exception.getMessage()+"/"+msg);
						ToastUtils.show(mContext, "数据异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("-------今日热门数据请求类----"+responseInfo.result);
						Type typeExcellent = new TypeToken<List<HotTodayBean>>() {
						}
								.getType();
						if(getResultCode(responseInfo,mContext)){
							HotTodayBeans = (List<HotTodayBean>) JsonUtil.jsonToList(
									jsonObject.optString("list"), typeExcellent);
							HotTodayBeansList.clear();
							// A null parse result leaves the list empty, and the listener is still
							// called with it.
							if(HotTodayBeans != null){
								HotTodayBeansList.addAll(HotTodayBeans);
							}
							L.e("dataaa", HotTodayBeansList.toString());
							if(null != onRequsetFinishListener){
								L.e("AAABBBB", "AAAAAAAAAAAAA"+HotTodayBeansList.size());
								onRequsetFinishListener.onRequestFinish(HotTodayBeansList);
							}
						}
					}
				});

		return HotTodayBeansList;
	}

	
	public boolean getResultCode(ResponseInfo<String> responseInfo ,Context mContext) {
		try {
			// Parses the body into jsonObject for onSuccess to read. Any JSON error, including a
			// missing resultCode or msg, gives the generic toast and returns false.
			jsonObject = new JSONObject(responseInfo.result);
			if (responseInfo.result != null
					) {
				String code = jsonObject.getString("resultCode");
				String msg = jsonObject.getString("msg");
				if ("1000".equals(code)) {
					return true;
				}else{
					ToastUtils.show(mContext, msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.show(mContext, "数据异常");
		}
		return false;
	}
	
	
	public interface OnRequsetFinishListener{
		public void onRequestFinish(List<HotTodayBean> data);
	}
	public void setOnRequsetFinishListener(OnRequsetFinishListener onRequsetFinishListener) {
		this.onRequsetFinishListener = onRequsetFinishListener;
	}
}
