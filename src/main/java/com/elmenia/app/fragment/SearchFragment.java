/*
 * Shows the discover tab: a title bar with a scan button and a pull-to-refresh list of SearchBean
 * items loaded from module "find", action "list". initView builds the views, then getData shows a
 * progress dialog and posts through NetWorkUtils, with this fragment as the callback. Success
 * replaces the whole list and failure only logs; both end the refresh and dismiss the progress
 * dialog.
 */
package com.elmenia.app.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvonex.saoma.activity.CaptureActivity;
import com.elmenia.app.R;
import com.elmenia.app.event.ViewEvent;
import com.elmenia.app.search.SearchAdapter;
import com.elmenia.app.search.SearchBean;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.ypy.eventbus.EventBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.NetWorkUtils;

public class SearchFragment extends BaseFragment implements NetWorkUtils.OnRequestListener{
	
	private CustomListView search_listview;
	private SearchAdapter adapter;
	private List<SearchBean> mDatas = new ArrayList<SearchBean>();
	View view;
	@Override
	public View initView() {
		view = View.inflate(mContext, R.layout.search_fragment, null);
		initTitle(view);
		// getData runs after initTitle because the callbacks use search_listview and adapter,
		// which are created there.
		getData();
		ImageButton imageButton = (ImageButton)view.findViewById(R.id.frag_right);
		// The right title button uses the scan icon, with CaptureActivity as its target.
		setRight(imageButton, R.mipmap.scan_nomal, CaptureActivity.class, false);
		return view;
	}
	
	
	private void getData() {
		showProcess(mContext, false, "");
		NetWorkUtils<SearchBean> netWorkUtils = new NetWorkUtils<SearchBean>(mContext);
		Map<String, Object> fmap = new HashMap<String, Object>();
		fmap.put("c", "find");
		fmap.put("a", "list");
		Type type = new TypeToken<List<SearchBean>>() {
		}.getType();
		// The type token describes List<SearchBean>, which onRequestSuccess receives as datas and
		// casts back.
		netWorkUtils.simplePost(fmap, type, "list", "list");
		netWorkUtils.setOnRequestListener(this);//设置请求回调
	}


	private void initTitle(View view) {
		CircleImageView frag_left = (CircleImageView) view.findViewById(R.id.frag_left);
		TextView frag_middle = (TextView) view.findViewById(R.id.frag_middle);

		setLeft(frag_left);
		setMid(frag_middle, getString(R.string.tab5text));
		search_listview = (CustomListView) view.findViewById(R.id.search_listview);
		search_listview.setCanRefresh(true);
		// Pull-to-refresh repeats the same full request; there is no paging here.
		search_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//发现界面请求数据
				getData();
			}
		});
		adapter  = new SearchAdapter(mContext,mDatas);
		search_listview.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(new ViewEvent(null, 4));
	}

	@Override
	public void onRequestSuccess(Object datas, String whoRequset) {
		search_listview.onRefreshComplete();
		//数据处理
		mDatas.clear();
		mDatas.addAll((List<SearchBean>)datas);
		adapter.notifyDataSetChanged();
		missProcess(mContext);
	}


	@Override
	public void onRequestFail(HttpException exception, String msg) {
		exception.printStackTrace();
		search_listview.onRefreshComplete();
		L.e("发现模块请求失败="+exception.getExceptionCode());
		missProcess(mContext);
	}
	
}
