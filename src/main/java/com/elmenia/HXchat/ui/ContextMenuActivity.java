/*
 * Builds a column of buttons for the message passed in the serializable extra "message". Each
 * button ends the screen with its own constant as the result code; no result data goes back.
 */
package com.elmenia.HXchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

/**
 * Actions for a long-pressed message. The choice goes back as the result code: 1 copies (text
 * messages only), 2 deletes, 3 forwards.
 */
public class ContextMenuActivity extends Activity {

	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required: the type check below reads it without testing for null.
		EMMessage message = (EMMessage) getIntent().getSerializableExtra("message");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Only text messages get the copy button, so for any other type the caller never receives
		// RESULT_CODE_COPY.
		if (message.getType() == EMMessage.Type.TXT) {
			addItem(layout, "复制", RESULT_CODE_COPY);
		}
		addItem(layout, "删除", RESULT_CODE_DELETE);
		addItem(layout, "转发", RESULT_CODE_FORWARD);
		setContentView(layout);
	}

	/**
	 * resultCode is final so the click listener can capture it, and each button keeps its own
	 * code.
	 */
	private void addItem(LinearLayout layout, String text, final int resultCode) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode);
				finish();
			}
		});
		layout.addView(button);
	}
}
