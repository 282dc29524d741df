/*
 * Community search screen where one list view switches between a history adapter and a results
 * adapter. The right button's label doubles as its state: 搜索 means a tap runs a search, 取消 means a
 * tap closes the screen. Typing resets the label to 搜索 and clearing the text brings back the
 * history list; search swaps in the results adapter and sets 取消. ViewUtils.inject fills the
 * annotated views, so initView must run before setView and setListener use them.
 */
package com.elmenia.app.community.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.adapter.SearchContentApapter;
import com.elmenia.app.community.adapter.SearchHistoryAdapter;
import com.elmenia.app.community.bean.CommunitySearchContentBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区搜索模块界面
 * 
 */
public class CommunitySearchActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.community_searchlayout_searchET)
	EditText community_searchlayout_searchET;
	@ViewInject(R.id.community_searchlayout_listview)
	ListView community_searchlayout_listview;
	@ViewInject(R.id.community_searchlayout_rightbtn)
	TextView community_searchlayout_rightbtn;
	@ViewInject(R.id.iv_search_delete)
	ImageView iv_search_delete;

	SearchContentApapter searchContentApapter;
	SearchHistoryAdapter searchHistoryAdapter;

	private List<CommunitySearchContentBean> searchContentBeans = new ArrayList<CommunitySearchContentBean>();

	@Override
	protected void initView() {
		setContentView(R.layout.communitysearchlayout);
		// Must follow setContentView, since injection looks up the annotated ids in the loaded
		// layout.
		ViewUtils.inject(this);
	}

	@Override
	protected void setView() {

		searchContentApapter = new SearchContentApapter(this);

		searchHistoryAdapter = new SearchHistoryAdapter(this,
				new SearchHistoryAdapter.HistorySelectListener() {

					@Override
					public void HistorySelect(String searchContent) {
						// setText fires onTextChanged, which resets the label to 搜索; search then
						// sets it to 取消, so this order leaves the button as cancel. A picked entry
						// is not inserted into history again.
						community_searchlayout_searchET.setText(searchContent);
						community_searchlayout_searchET.setSelection(searchContent.length());
						search(searchContent);
					}
				});

		community_searchlayout_listview.setAdapter(searchHistoryAdapter);

		community_searchlayout_searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				community_searchlayout_rightbtn.setText("搜索");
				// Whitespace-only text counts as empty.
				if (s.toString().trim().length() == 0) {
					community_searchlayout_listview
							.setAdapter(searchHistoryAdapter);
					iv_search_delete.setVisibility(View.GONE);
				} else {
					iv_search_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void search(String searchkey){
		community_searchlayout_listview.setAdapter(searchContentApapter);
		searchContentApapter.search(searchkey);
		community_searchlayout_rightbtn.setText("取消");
	}

	@Override
	protected void setListener() {
		community_searchlayout_rightbtn.setOnClickListener(this);
		iv_search_delete.setOnClickListener(this);
	}

	@Override
	public boolean setIsCanSwipe() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_searchlayout_rightbtn:
			if (community_searchlayout_rightbtn.getText().equals("取消")) {
				// 取消当前页面
				finish();
			}else{
				String inputString = community_searchlayout_searchET.getText()
						.toString().trim();
				// Only non-blank input is saved to history and searched; a blank tap does nothing.
				if (!inputString.equals("")) {
					searchHistoryAdapter.insertHistory(inputString);
					search(inputString);
				}
			}
			break;
		case R.id.iv_search_delete:
			// Clearing fires onTextChanged with empty text, which restores the history list and
			// hides this icon.
			community_searchlayout_searchET.setText("");
			break;
		default:
			break;
		}
	}
}
