package com.elmenia.HXchat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts ChatFragment. The intent's extras ("chatUsersBean", "chatType", "forward_msg_id") become
 * the fragment's arguments.
 */
public class ChatActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restart the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			ChatFragment chatFragment = new ChatFragment();
			chatFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, chatFragment).commit();
		}
	}
}
