package com.elmenia.HXchat.ui;

/**
 * Video call screen: the call screen with the video call's name.
 */
public class VideoCallActivity extends VoiceCallActivity {

	@Override
	protected String getCallType() {
		return "视频通话";
	}
}
