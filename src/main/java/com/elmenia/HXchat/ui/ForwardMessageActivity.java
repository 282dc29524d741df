/*
 * Lists the current user's one-to-one conversations as forwarding targets. Each conversation that
 * passes the filter is turned into a ChatUsersBean by DemoHelper.getChatUser, and its name goes
 * into a parallel list at the same index. If nothing passes, the screen shows only a text and no
 * list. Tapping a row starts ChatActivity with the partner and the message id, then finishes this
 * screen, so Back from the chat does not return here.
 */
package com.elmenia.HXchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import utils.SendNotification;

/**
 * Picks the chat that the message "forward_msg_id" is forwarded to: the user chats that hold
 * messages. ChatActivity then opens on that chat and sends the copy.
 */
public class ForwardMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("转发到");
		// Read once and captured by the listener, then passed on as it arrived; a missing extra is
		// forwarded as null.
		final String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
		final List<ChatUsersBean> users = new ArrayList<ChatUsersBean>();
		List<String> names = new ArrayList<String>();
		// The map's iteration order decides the order of the rows.
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Skipped are group chats, conversations with no last message, and ids that
			// SendNotification.isSystemService reports as system services. getChatUser takes the
			// partner's name from the last message.
			if (!conversation.isGroup() && conversation.getLastMessage() != null
					&& !SendNotification.isSystemService(conversation.conversationId())) {
				ChatUsersBean user = DemoHelper.getInstance().getChatUser(conversation);
				users.add(user);
				// Kept at the same index as users, so the clicked position picks the matching
				// bean.
				names.add(user.getUserName());
			}
		}
		if (users.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有可以转发的聊天");
			setContentView(empty);
			return;
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ForwardMessageActivity.this, ChatActivity.class)
						.putExtra("chatUsersBean", users.get(position)).putExtra("forward_msg_id", forwardMsgId));
				finish();
			}
		});
		setContentView(listView);
	}
}
