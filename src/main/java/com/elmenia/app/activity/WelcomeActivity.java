/*
 * Splash screen that moves to MainActivity only when the phone-state permission is granted and a
 * usable device id can be read. setView shows the full-screen layout and calls initUserInfo at
 * once. If the checks pass, the app-wide user info is set up and the handler opens MainActivity
 * two seconds later. If they fail, a toast and a visible button let the user retry after granting
 * the permission.
 */
package com.elmenia.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.elmenia.app.R;

import utils.EchengConstant;
import utils.ToastUtils;
import utils.Utils;

public class WelcomeActivity extends BaseActivity {
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			finish();
		}
	};
	Button button;

	@Override
	protected void initView() {

	}

	@Override
	public boolean setIsCanSwipe() {
		return false;
	}

	@Override
	protected void setView() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcomelayout);
		button=(Button) findViewById(R.id.welcomelayout_getuserinfo_btn);
		button.setText("打开权限后点我进入"+getResources().getString(R.string.app_name));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initUserInfo();
			}
		});
		initUserInfo();
	}

	public void initUserInfo() {
		// The && stops early, so checkuuid reads the device id only once the permission check has
		// passed.
		if (isPermissionGranted("android.permission.READ_PHONE_STATE", EchengConstant.READ_PHONE_STATE)&&checkuuid()) {
			MyApplication.getInstance().initUserInfo();
			// After 2000 ms the handler starts MainActivity and finishes this screen; it ignores
			// the message code 0.
			handler.sendEmptyMessageDelayed(0, 2000);
		}else {
			ToastUtils.show(WelcomeActivity.this, "获取手机识别码失败，请打开权限后再试");
			button.setVisibility(View.VISIBLE);
		}
	}
	// A device id is only usable if it contains at least one non-zero character
	private boolean checkuuid(){
		String uuid= Utils.getDeviceId(this);
		if (uuid==null) {
			return false;
		}else {
			boolean hasnumber=false;
			// The loop does not stop early: "0000" and "" give false, while "00A0" gives true.
			for (int i = 0; i < uuid.length(); i++) {
				if (!uuid.substring(i, i+1).equals("0")) {
					hasnumber=true;
				}
			}
		return hasnumber;
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onBackPressed() {

	}
}
