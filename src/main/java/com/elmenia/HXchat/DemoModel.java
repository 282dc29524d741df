package com.elmenia.HXchat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat settings kept in SharedPreferences: message sound, vibration and the current user name.
 * Sound and vibration are on until the user turns them off.
 */
public class DemoModel {

	private final SharedPreferences preferences;

	public DemoModel(Context context) {
		preferences = context.getSharedPreferences("hx_demo_model", Context.MODE_PRIVATE);
	}

	public void setSettingMsgSound(boolean on) {
		preferences.edit().putBoolean("setting_sound", on).apply();
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean("setting_sound", true);
	}

	public void setSettingMsgVibrate(boolean on) {
		preferences.edit().putBoolean("setting_vibrate", on).apply();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean("setting_vibrate", true);
	}

	public void setCurrentUserName(String username) {
		preferences.edit().putString("current_username", username).apply();
	}

	public String getCurrentUsernName() {
		return preferences.getString("current_username", null);
	}
}
