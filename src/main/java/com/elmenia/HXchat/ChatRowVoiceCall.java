/*
 * Fills a chat row for a call record. The message's text body becomes the row text, and an icon
 * goes to its left: the phone icon when the "is_voice_call" attribute is true, and the camera icon
 * when it is false or missing.
 */
package com.elmenia.HXchat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Row of a voice or video call record: the call's icon before the record's text.
 */
public class ChatRowVoiceCall extends EaseChatRow {

	public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onSetUpView() {
		contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
		int icon = message.getBooleanAttribute("is_voice_call", false) ? android.R.drawable.sym_action_call
				: android.R.drawable.ic_menu_camera;
		contentView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}
}
