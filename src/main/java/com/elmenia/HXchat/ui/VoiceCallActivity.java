/*
 * Builds the call screen in code. On a dark, centered column it stacks the call type, the
 * partner's name and the call direction, then a hang-up button that only closes the screen.
 * getCallType is the one hook a subclass overrides to change the top line; everything else is
 * shared.
 */
package com.elmenia.HXchat.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.HXchat.domain.ChatUsersBean;

/**
 * Call screen. No call service can be reached here, so it shows who is called (the extra
 * "chatUsersBean") and whether the call is outgoing or incoming ("isComingCall"), and hangs up.
 */
public class VoiceCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required: the name line below reads it without a null check.
		ChatUsersBean chatUsersBean = (ChatUsersBean) getIntent().getSerializableExtra("chatUsersBean");
		// A missing "isComingCall" extra counts as an outgoing call.
		boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// An opaque ARGB colour; the leading FF is full alpha.
		layout.setBackgroundColor(0xFF263238);
		addText(layout, getCallType(), 16);
		addText(layout, chatUsersBean.getUserName(), 24);
		addText(layout, isComingCall ? "来电" : "正在呼叫…", 16);
		Button hangup = new Button(this);
		hangup.setText("挂断");
		hangup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(hangup);
		setContentView(layout);
	}

	/**
	 * VideoCallActivity overrides this; onCreate reads it once for the first line.
	 */
	protected String getCallType() {
		return "语音通话";
	}

	/**
	 * Sizes are in sp, the default unit of setTextSize; the bottom padding of 24 pixels spaces the
	 * lines apart.
	 */
	private void addText(LinearLayout layout, String text, int size) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.WHITE);
		view.setPadding(0, 0, 0, 24);
		layout.addView(view);
	}
}
