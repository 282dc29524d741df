/*
 * Shows followed users in the fan row layout. The action button is always given the chat image and
 * always opens ChatActivity for that row's user. Rows are removed rather than changed: upDateData
 * drops an entry when a matching FriendEvent reports DEL, and the refresh shrinks the list. Item
 * and id lookups return fixed values, so rows are reached only by position into listdata.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.app.R;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.menu.bean.MyFocusBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import utils.ViewHolder;

public class MyFocusListViewAdapter extends MyBaseAdapter<MyFocusBean> {

	private TextView  myfanslistviewitem_fansname_tv,myfanslistviewitem_fanssignature_tv;
	private CircleImageView myfancelistviewitem_fansicon_riv;
	private ImageView myfancelistviewitem_chatbtn;

	public MyFocusListViewAdapter(List<MyFocusBean> listdata, Context context) {
		super(listdata, context);
	}

	public MyFocusListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public void setData(List<MyFocusBean> postslist, boolean ClearBeforeData) {
		super.setData(postslist, ClearBeforeData);
	}

	/**
	 * Acts only when getM() is empty. The first entry with the event's user id is removed on DEL;
	 * for other types the list is only refreshed. Breaking right after the removal stops the loop
	 * from reading shifted indexes: removing index 2 of 5 moves the old index 3 into slot 2.
	 */
	@Override
	public void upDateData(FriendEvent friendEvent) {
		if (friendEvent.getM().equals("")) {
			for (int i = 0; i < listdata.size(); i++) {
				if(friendEvent.getUserid().equals(listdata.get(i).getUserUid())){
					if (friendEvent.getFansType()==FriendEvent.ChangeType.DEL){
						listdata.remove(i);
					}
					notifyDataSetChanged();
					break;
				}
			}
		}

	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected View getview(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myfanslistviewitem, null);
		}
		myfanslistviewitem_fansname_tv = ViewHolder. get(convertView,R.id.myfanslistviewitem_fansname_tv);
		myfanslistviewitem_fanssignature_tv = ViewHolder. get(convertView,R.id.myfanslistviewitem_fanssignature_tv);
		myfancelistviewitem_fansicon_riv = ViewHolder. get(convertView,R.id.myfancelistviewitem_fansicon_riv);
		myfancelistviewitem_chatbtn = ViewHolder. get(convertView,R.id.myfancelistviewitem_chatbtn);
		// The listener captures the position at bind time but reads listdata on click, so it uses
		// whatever entry sits at that index then.
		myfancelistviewitem_chatbtn.setOnClickListener(new onclick(position));
		// Set on every bind because this list has no follow state to show, unlike the fans list,
		// which swaps the background.
		myfancelistviewitem_chatbtn.setImageResource(R.drawable.myfans_chat_selector);
		myfanslistviewitem_fansname_tv.setText(listdata.get(position).getUserName());
		myfanslistviewitem_fanssignature_tv.setText(listdata.get(position).getUserAutograhy());
		bitmapUtils.display(myfancelistviewitem_fansicon_riv,listdata.get(position).getUserIcon());
		return convertView;
	}

	class onclick implements View.OnClickListener{

		int position;

		public onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.myfancelistviewitem_chatbtn:
					//聊天
					ChatUsersBean chatUsersBean = new ChatUsersBean();
					MyFocusBean myFocusBean = listdata.get(position);
					chatUsersBean.setUserIcon(myFocusBean.getUserIcon());
					chatUsersBean.setUserId(myFocusBean.getUserUid());
					chatUsersBean.setUserName(myFocusBean.getUserName());
					// The bean is added directly as a Serializable extra under "chatUsersBean",
					// the same key the fans list sets through a Bundle.
					context.startActivity(new Intent(context, ChatActivity.class).putExtra("chatUsersBean",chatUsersBean));
					break;

				default:
					break;
			}
		}
	}

}
