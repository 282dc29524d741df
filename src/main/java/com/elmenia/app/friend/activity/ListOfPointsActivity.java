/*
 * Shows a ranking list screen backed by a TalentAdapter over the datas list, with a back button
 * that closes the screen. initView must run before setView and setListener, because those methods
 * use the list view and back button that initView finds.
 */
package com.elmenia.app.friend.activity;

import android.view.View;
import android.widget.ImageView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.friend.adapter.TalentAdapter;
import com.elmenia.app.friend.bean.TalentBean;
import com.elmenia.pulltorefresh.CustomListView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 达人榜 Activity 
 */  
public class ListOfPointsActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView left;//左上角返回
	private CustomListView listOfPoint_lv;//达人榜列表

	/**
	 * Created empty at construction so the adapter built in setView always receives a non-null
	 * list.
	 */
	private List<TalentBean> datas = new ArrayList<TalentBean>();
	private TalentAdapter adapter;
	
	@Override  
	protected void initView() {  
		setContentView(R.layout.friend_listofpoints_activity_layout);	
		left = (ImageView)findViewById(R.id.iv_title_left);
		listOfPoint_lv = (CustomListView) findViewById(R.id.listOfPoint_lv);
	}  
	@Override  
	protected void setView() {
		adapter = new TalentAdapter(this,datas);
		listOfPoint_lv.setAdapter(adapter);
		getDatas();
	}

	private void getDatas() {
	}

	@Override  
	protected void setListener() { 
		left.setOnClickListener(this);
	}  
	@Override  
	public boolean setIsCanSwipe() {  
		return true;  
	}  
	
	@Override  
	public void onClick(View v) {  
		// Only the back button is handled; any other clicked id falls through to default and does
		// nothing.
		switch(v.getId()){
		case R.id.iv_title_left://返回上一页
			finish();
			break;
		default:
			break;
		}
	}
}
