/*
 * Screen for choosing a chat contact. setView shows a progress dialog and asks the server for
 * "chat"/"contactList". MyNetWorkUtils parses the reply into MyFocusBean items via the type token.
 * On success each item is turned into an EaseUser, the list is saved through DemoDBManager, and
 * only then is a ContactListFragment added to the container. On failure the dialog is hidden and a
 * toast reports the error.
 */
package com.elmenia.app.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.HXchat.db.DemoDBManager;
import com.elmenia.HXchat.ui.ContactListFragment;
import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.menu.bean.MyFocusBean;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWorkUtils;
import utils.ToastUtils;

public class ContactsListActivity extends BaseActivity implements View.OnClickListener{
	private View iv_title_right;
	private TextView tv_title_middle;
	/**
	 * Both lists are cleared and refilled on each successful response, so they always mirror the
	 * latest server list.
	 */
	private ArrayList<MyFocusBean> listdata=new ArrayList<MyFocusBean>();
	private ArrayList<EaseUser> contactList=new ArrayList<EaseUser>();
	private FrameLayout fl_container;
	private ContactListFragment contactListFragment;
	@Override
	protected void initView() {
		setContentView(R.layout.chat_contactslist_activity_layout);
		iv_title_right=findViewById(R.id.iv_title_right);
		tv_title_middle=(TextView) findViewById(R.id.tv_title_middle);
		fl_container=(FrameLayout) findViewById(R.id.fl_container);
	}

	@Override
	protected void setView() {
		iv_title_right.setVisibility(View.GONE);
		tv_title_middle.setText("选择联系人");
		showProcess(this, false, null);
		getfocuslist();
	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean setIsCanSwipe() {
		// Unlike the sign and welcome screens, this one allows swipe-back.
		return true;
	}
	private void getfocuslist() {
		Map<String, Object> fmap = new HashMap<String, Object>();
		fmap.put("c", "chat");
		fmap.put("a", "contactList");
		Type typeExcellent = new TypeToken<List<MyFocusBean>>() {
		}.getType();
		MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<MyFocusBean>(this);
		// Results are read from the "list" key of the response; the same name is passed as the
		// request tag.
		netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list", 1);
		netWorkUtils.setOnRequestListener(new MyNetWorkUtils.OnRequestListener() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onRequestSuccess(List datas, String whoRequset,
					int requestType) {
				listdata.clear();
				contactList.clear();
				listdata.addAll(datas);
				int listdatasize=listdata.size();
				for (int y = 0; y < listdatasize; y++) {
					// The user name serves as the EaseUser key, the nickname and the
					// initial-letter source, while the server uid is stored separately through
					// setUserId.
					EaseUser easeUser=new EaseUser(listdata.get(y).getUserName());
					easeUser.setAvatar(listdata.get(y).getUserIcon());
					easeUser.setNick(listdata.get(y).getUserName());
					easeUser.setInitialLetter(listdata.get(y).getUserName());
					easeUser.setUserId(listdata.get(y).getUserUid());
					contactList.add(easeUser);
				}
				// Saved before the fragment is created, so the stored contacts are in place before
				// the fragment is attached.
				DemoDBManager.getInstance().saveContactList(contactList);
				// Debug log of the "admin" entry in DemoHelper's contact map; it has no effect on
				// the flow.
				L.i("添加好友list=="+String.valueOf(DemoHelper.getInstance().getContactList().get("admin")));
				contactListFragment=new ContactListFragment();
				// The fragment is added only after a successful load, so on failure the container
				// stays empty.
				getSupportFragmentManager().beginTransaction().add(R.id.fl_container, contactListFragment).commit();
				missProcess(ContactsListActivity.this);
			}

			@Override
			public void onRequestFail(HttpException exception, String message) {
				exception.printStackTrace();
				missProcess(ContactsListActivity.this);
				ToastUtils.show(ContactsListActivity.this, "获取联系人失败");
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void goback(View v) {
		// Closing from the title bar simply finishes the screen; nothing is returned to the
		// caller.
		finish();
	}
}
