/*
 * Shows forum sections in two lists. The left list holds the groups fetched by one POST request,
 * and the right list holds the forums of the selected group. initView reads the launch extras,
 * setView builds the content adapter and starts the request, and setListener attaches to that
 * adapter, so the three must run in that order. mList is shared by the content adapter, the
 * collect callback and the item click handler, and is refilled in place on load and on each group
 * tap. When from is PublicCardActivity the screen acts as a picker that returns the tapped forum;
 * otherwise a tap opens PerPlateActivity.
 */
package com.elmenia.app.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.adapter.AllPlateContentAdapter;
import com.elmenia.app.community.adapter.AllPlateTitleAdapter;
import com.elmenia.app.community.bean.Community_AllPlateBean;
import com.elmenia.app.community.bean.HotPlate;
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

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.MyColectPlateUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;

/**
 * 全部版块
 */
public class AllPlateActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView community_allplate_left;
	private TextView community_allplate_mid;
	private ImageView community_allplate_right;

	private ListView community_allplate_listview1;
	private AllPlateTitleAdapter titleAdapter;
	private ListView community_allplate_listview2;
	private AllPlateContentAdapter contentAdapter;
	/**
	 * Caller tag read in initView; it selects picker or browse mode and is also passed to the
	 * content adapter.
	 */
	private String from;
	private String name;
	/**
	 * name and forumid are only filled when from is CommunityFragment; otherwise they stay null
	 * and go to PublicCardActivity as null.
	 */
	private String forumid;
	/**
	 * Request body map; getData puts the c and a keys into it before serialising it to JSON.
	 */
	public Map<String, Object> fmap = new HashMap<>();
	private List<Community_AllPlateBean> plateBeans = new ArrayList<>();
	/**
	 * Forums of the selected group; it is cleared and refilled in place rather than reassigned,
	 * and is read by position in the collect and item click handlers.
	 */
	private List<HotPlate> mList=new ArrayList<HotPlate>();

	@Override
	protected void setView() {
		community_allplate_left = (ImageView) findViewById(R.id.community_allplate_left);
		community_allplate_mid = (TextView) findViewById(R.id.community_allplate_mid);
		community_allplate_right = (ImageView) findViewById(R.id.community_allplate_right);
		community_allplate_listview1 = (ListView) findViewById(R.id.community_allplate_listview1);
		community_allplate_listview2 = (ListView) findViewById(R.id.community_allplate_listview2);
		community_allplate_mid.setText("全部板块");
		// Built here because it needs from, which initView has already set; setListener then
		// registers its collect listener on this instance.
		contentAdapter = new AllPlateContentAdapter(this, mList,from);
		community_allplate_listview2.setAdapter(contentAdapter);
			// In picker mode the post button is hidden, since the screen only returns a forum.
			if ("PublicCardActivity".equals(from)) {
				community_allplate_right.setVisibility(View.GONE);
		}
		getData();
	}

	@Override
	protected void setListener() {

		community_allplate_left.setOnClickListener(this);
		community_allplate_right.setOnClickListener(this);

		community_allplate_listview1.setOnItemClickListener(this);
		community_allplate_listview2.setOnItemClickListener(this);

		contentAdapter
				.setOnCollectClickListener(new AllPlateContentAdapter.OnCollectClickListener() {
					@Override
					public void onCollect(String pid, int position) {
						// 判断集合中是否存在已添加的控件
						boolean isCollected = MyColectPlateUtils.isListHasData(
								mActivity, mList.get(position));
						if (!isCollected) {// 未收藏则收录
							// 对当前操作的控件做标识处理
							contentAdapter.setOnResult(position, 100);
							contentAdapter.notifyDataSetChanged();
							// 接口操作
							UserHandleUtil.operateCollection(pid, 1, "2");
						} else {// 已收藏则取消收藏
							// 对当前操作的控件做标识处理
							contentAdapter.setOnResult(position, 101);
							contentAdapter.notifyDataSetChanged();
							// 接口操作
							UserHandleUtil.operateCollection(pid, 0, "2");
						}
					}
				});

	}

	@Override
	public boolean setIsCanSwipe() {
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.community_allplate_activity);
		// getExtras() is dereferenced directly, so the launch Intent must carry a bundle with
		// from.
		from = getIntent().getExtras().getString("from");
		if ("CommunityFragment".equals(from)) {
			name = getIntent().getExtras().getString("name");
			forumid = getIntent().getExtras().getString("forumid");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.community_allplate_left:
			finish();
			break;
		case R.id.community_allplate_right:
			// checkLogin(true) gates the post screen; the bundle carries this group's name and
			// forumid plus a from tag naming this screen.
			if (checkLogin(true)) {
				intent = new Intent(this, PublicCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("forumid", forumid);
				bundle.putString("from", "AllPlateActivity");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts {"c":"post","a":"allPlate"} as a UTF-8 JSON body to BaseParams.HAOCHEOKURL while a
	 * progress dialog shows; both callbacks dismiss it. If encoding throws, the request still goes
	 * out without a body.
	 */
	private void getData() {
		showProcess(AllPlateActivity.this, false, "");
		BaseParams params = new BaseParams(AllPlateActivity.this);
		fmap.put("c", "post");
		fmap.put("a", "allPlate");
		HttpUtils httpUtils = new HttpUtils();
		StringEntity entity;
		try {
			entity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						L.e("请求失败", arg0.getMessage() + "/" + arg1);
						missProcess(AllPlateActivity.this);
						ToastUtils.show(mActivity, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						L.i("--------------" + arg0.result);
						missProcess(AllPlateActivity.this);
						Type typeExcellent = new TypeToken<List<Community_AllPlateBean>>() {
						}.getType();
						// Only on a good result code is the inherited jsonObject read: its list
						// field becomes plateBeans, the title adapter is rebuilt over it, and the
						// first group's forums fill mList so the right list is populated on open.
						// With a null or empty list, mList stays cleared.
						if (getResultCode(arg0)) {
							plateBeans = (List<Community_AllPlateBean>) JsonUtil.jsonToList(
									jsonObject.optString("list"),
									typeExcellent);
							titleAdapter = new AllPlateTitleAdapter(AllPlateActivity.this,
									plateBeans);
							community_allplate_listview1.setAdapter(titleAdapter);
							mList.clear();
							if (plateBeans != null && plateBeans.size() > 0) {
								mList.addAll(plateBeans.get(0).getForums());
							}
							contentAdapter.notifyDataSetChanged();
						}
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		switch (parent.getId()) {
		case R.id.community_allplate_listview1:
			// Example: tapping group 2 replaces mList with plateBeans.get(2).getForums(),
			// overwrites the collect mark with setOnResult(0, -1), and highlights row 2 in the
			// title list.
			if (plateBeans != null && plateBeans.size() > 0) {
				L.e("plateBeans",plateBeans.get(position).toString());
				mList.clear();
				mList.addAll(plateBeans.get(position).getForums());
				contentAdapter.setOnResult(0, -1);
				contentAdapter.notifyDataSetChanged();
				titleAdapter.changeSelected(position);
			}
			break;
		case R.id.community_allplate_listview2:
			// Picker mode: hands forumName and forumId back with RESULT_OK and closes.
			if ("PublicCardActivity".equals(from)) {
				if (mList != null && mList.size() > 0) {
					String forumName = mList.get(position)
							.getSectionTitle();
					String forumId = mList.get(position)
							.getSectionId();
					Intent intent = new Intent();
					intent.putExtra("forumName", forumName);
					intent.putExtra("forumId", forumId);
					setResult(RESULT_OK, intent);
					finish();
				}

			} else {
				// Browse mode opens the section page; attentionNum and num both carry
				// getAlwaysPost().
				Intent mIntent = new Intent(this,
						PerPlateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("forumid", mList.get(position)
						.getSectionId());
				bundle.putString("attentionNum", mList.get(position)
						.getAlwaysPost());
				bundle.putString("name", mList.get(position)
						.getSectionTitle());
				bundle.putString("logo", mList.get(position)
						.getSectionImage());
				bundle.putString("num", mList.get(position)
						.getAlwaysPost());
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}

}
