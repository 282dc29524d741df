/*
 * Binds a list of fan entries to rows showing name, signature and avatar, plus one button whose
 * role depends on the entry's follow flag. A flag of "0" gives the button a follow-style
 * background, and a click sends a follow request. Any other flag gives it a chat-style background,
 * and a click opens ChatActivity with the fan's icon, id and name. The flag in listdata is the
 * shared state: upDateData sets it from a FriendEvent and the follow callback sets it to "1". Each
 * change calls notifyDataSetChanged so getview rebinds the button.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.app.R;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.menu.bean.MyFansBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.UserHandleUtil;
import utils.ViewHolder;

public class MyFansListViewAdapter extends MyBaseAdapter<MyFansBean> {

	private TextView  myfanslistviewitem_fansname_tv,myfanslistviewitem_fanssignature_tv;
	private CircleImageView myfancelistviewitem_fansicon_riv;
	private ImageView myfancelistviewitem_chatbtn;
	private Map<String, Object> fmap=new HashMap<String, Object>();

	public MyFansListViewAdapter(Context context) {
		super(context);
	}

	public MyFansListViewAdapter(List<MyFansBean> listdata, Context context) {
		super(listdata, context);
	}

	/**
	 * Acts only when getM() is empty. It finds the first entry whose user id matches the event,
	 * sets its flag to "1" for ADD or "0" for DEL, refreshes, and stops, so later entries with the
	 * same id are left alone. If nothing matches, the list is not refreshed.
	 */
	@Override
	public void upDateData(FriendEvent friendEvent) {
			if (friendEvent.getM().equals("")) {
				for (int i = 0; i < listdata.size(); i++) {
					if(friendEvent.getUserid().equals(listdata.get(i).getUserUid())){
						switch (friendEvent.getFansType()) {
							case ADD:
								listdata.get(i).setIsAttention("1");

								break;
							case DEL:
								listdata.get(i).setIsAttention("0");

								break;

							default:
								break;
						}
						// The refresh runs for a matched entry even when the type is neither ADD
						// nor DEL.
						notifyDataSetChanged();
						break;
					}
				}
			}

	}
	@Override
	protected View getview(final int position, View convertView, ViewGroup parent) {
		// Rows are reused and only a fresh one is inflated, so every view below is rebound on each
		// call to clear what the previous entry left behind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myfanslistviewitem, null);
		}
		myfanslistviewitem_fansname_tv = ViewHolder. get(convertView,R.id.myfanslistviewitem_fansname_tv);
		myfanslistviewitem_fanssignature_tv = ViewHolder. get(convertView,R.id.myfanslistviewitem_fanssignature_tv);
		myfancelistviewitem_fansicon_riv = ViewHolder. get(convertView,R.id.myfancelistviewitem_fansicon_riv);
		myfancelistviewitem_chatbtn = ViewHolder. get(convertView,R.id.myfancelistviewitem_chatbtn);
		// Each bind creates a new listener holding this position and the flag as it is now. A
		// later flag change reaches the button only through the rebind that notifyDataSetChanged
		// triggers.
		myfancelistviewitem_chatbtn.setOnClickListener(new onclick(position,listdata.get(position).getIsAttention()));

		if (listdata.get(position).getIsAttention().equals("0")){
			myfancelistviewitem_chatbtn.setBackgroundResource(R.drawable.myfans_focus_selector);
		}else {
			myfancelistviewitem_chatbtn.setBackgroundResource(R.drawable.myfans_chat_selector);
		}
		myfanslistviewitem_fansname_tv.setText(listdata.get(position).getUserName());
		myfanslistviewitem_fanssignature_tv.setText(listdata.get(position).getUserAutograhy());
		bitmapUtils.display(myfancelistviewitem_fansicon_riv,listdata.get(position).getUserIcon());
		return convertView;
	}

	/**
	 * Holds the row position and a snapshot of the follow flag, so the branch taken on click
	 * matches the background drawn at bind time.
	 */
	class onclick implements View.OnClickListener{

		int position;
		String IsAttention = "0";
		public onclick(int position,String IsAttention) {
			this.position = position;
			this.IsAttention = IsAttention;
		}



		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.myfancelistviewitem_chatbtn:
					// For flag "1", the fan's data is copied into a ChatUsersBean and passed to
					// the chat screen under the "chatUsersBean" key.
					if (IsAttention.equals("1")) {

						//聊天
						ChatUsersBean chatUsersBean = new ChatUsersBean();
						MyFansBean myFansBean = listdata.get(position);
						chatUsersBean.setUserIcon(myFansBean.getUserIcon());
						chatUsersBean.setUserId(myFansBean.getUserUid());
						chatUsersBean.setUserName(myFansBean.getUserName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("chatUsersBean", chatUsersBean);
						context.startActivity(new Intent(context, ChatActivity.class).putExtras(bundle));
					}else {

						// Any other flag sends a "Follow" change. On callback the entry is marked
						// "1" and the list refreshed, so the same button then opens chat.
						UserHandleUtil.ChangeFocus(listdata.get(position).getUserUid(), "Follow", new UserHandleUtil.ChangeFocusListener() {
							@Override
							public void ChangeFocus(String userid, String FoucsType) {
								listdata.get(position).setIsAttention("1");
								notifyDataSetChanged();
							}
						});
					}
					break;

				default:
					break;
			}
		}
	}

}
