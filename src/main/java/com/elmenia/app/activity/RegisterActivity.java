/*
 * Runs a phone-number screen in one of two modes, picked by the "from" intent extra: "login" for
 * registration and "update" for changing the bound phone. Typing an 11-character number enables
 * the code button. Pressing it starts a 60-second countdown and asks the server to send a code,
 * and the server's "mobcode" reply is kept in a field. The next button, or an SMS event from a
 * fixed sender, then submits. In login mode the typed code is compared with the stored one and the
 * screen moves to RegisterNextActivity; in update mode the new number and code are posted and the
 * cached login user is updated.
 */
package com.elmenia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.event.SystemSmsEvent;
import com.elmenia.app.menu.bean.OtherUserInfoBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.EchengConstant;
import utils.L;
import utils.NetWorkUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	@ViewInject(R.id.register_phonenum_et)
	private EditText register_phonenum_et;
	@ViewInject(R.id.register_nextbtn)
	private Button register_nextbtn;
	@ViewInject(R.id.register_verificationcode_et)
	private EditText register_verificationcode_et;
	@ViewInject(R.id.register_verificationcode_btn)
	private Button register_verificationcode_btn;
	@ViewInject(R.id.iv_title_right)
	private View iv_title_right;
	@ViewInject(R.id.tv_title_middle)
	private TextView titletv;

	private OtherUserInfoBean otherUserInfoBean;
	/**
	 * Holds the code from the server's send-code reply. registerNext compares the typed code with
	 * it, and null means no reply has arrived yet.
	 */
	private String verificationcode;
	private TimeCount time;
	private String from;
	/**
	 * Set only in initView from the constant for the mode; it stays null when from is neither
	 * value.
	 */
	private String getVerificationCodeType; // 0为注册获取验证码方式 1为绑定

	@Override
	protected void initView() {
		setContentView(R.layout.register_activity);
		ViewUtils.inject(this);
		from = getIntent().getStringExtra("from");

		// Two separate checks rather than else-if: any other from value leaves the title, the
		// button text and the code type unchanged.
		if (from.equals("update")) {
			titletv.setText("更改绑定手机");
			register_nextbtn.setText("绑定");
			getVerificationCodeType = EchengConstant.getVerificationCodeUpdatePhoneNumberType;
		}
		if (from.equals("login")) {
			titletv.setText("注册");
			otherUserInfoBean = (OtherUserInfoBean) getIntent().getSerializableExtra("OtherUserInfo");
			getVerificationCodeType = EchengConstant.getVerificationCodeRegisterType;
		}
		iv_title_right.setVisibility(View.GONE);

		// The bind layout shows only in login mode, and only when the intent carried an
		// OtherUserInfo object.
		if (otherUserInfoBean != null) {
			findViewById(R.id.register_bind_layout).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.register_bind_layout).setVisibility(View.GONE);
		}
		// 60000 ms in total with 1000 ms ticks gives a 60-second lockout on the code button.
		time = new TimeCount(60000, 1000);

		// Stays disabled until getVerificationCode enables it.
		register_verificationcode_et.setEnabled(false);
	}

	@Override
	protected void setView() {

	}

	@Override
	public void goback(View view) {
		finish();
	}

	@Override
	protected void setListener() {
		register_phonenum_et.addTextChangedListener(this);
		register_verificationcode_btn.setOnClickListener(this);
		findViewById(R.id.register_nextbtn).setOnClickListener(this);
		findViewById(R.id.register_bind).setOnClickListener(this);
	}

	@Override
	public boolean setIsCanSwipe() {
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the length is checked: exactly 11 characters enables the code button, and any other
		// length greys it out and disables it.
		if (s.length() == 11) {
			register_verificationcode_btn.setBackgroundColor(Color.parseColor("#35C24C"));
			register_verificationcode_btn.setTextColor(Color.WHITE);
			register_verificationcode_btn.setEnabled(true);
		} else {
			register_verificationcode_btn.setBackgroundColor(Color.parseColor("#DDDDDD"));
			register_verificationcode_btn.setTextColor(Color.BLACK);
			register_verificationcode_btn.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_nextbtn:
			if (from.equals("update")) {
				upDatePhone();
			}
			if (from.equals("login")) {
				registerNext();
			}
			break;
		case R.id.register_bind:
			// Opens LoginActivity with the bindAccounts extra.
			startActivity(new Intent(RegisterActivity.this, LoginActivity.class).putExtra("bindAccounts", "bindAccounts"));
			break;
		case R.id.register_verificationcode_btn:
			getVerificationCode();
			break;

		default:
			break;
		}
	}

	/**
	 * Uses only messages from the fixed sender. The code is the text between 【 and 】:
	 * "xx【123456】yy" gives start 3 and end 9, so 123456. With neither bracket, start is 0 and end
	 * is -1, so the code is empty.
	 */
	public void onEventMainThread(SystemSmsEvent event) {
		if (event.getNumber().equals("1069102109356")) {//验证码短信
			String verificationcode = event.getContent();
			int start = verificationcode.indexOf("【") + 1;
			int end = verificationcode.indexOf("】");
			verificationcode = end >= start ? verificationcode.substring(start, end) : "";
			// After filling the field it submits as the next button would, so the same mode checks
			// apply. The toast follows the call whatever its result.
			register_verificationcode_et.setText(verificationcode);
			if (from.equals("update")) {
				upDatePhone();
			}
			if (from.equals("login")) {
				registerNext();
			}
			ToastUtils.show(this, "自动验证成功");
		}
	}

	private void upDatePhone() {
		// Posts c=user and a=phone with the new number and the typed code, tagged "updateuser".
		// The progress indicator is hidden in both callbacks.
		showProcess(this, false, null);
		Map<String, Object> fmap = new HashMap<String, Object>();
		NetWorkUtils netWorkUtils = new NetWorkUtils(this);
		fmap.put("c", "user");
		fmap.put("a", "phone");
		fmap.put("new_phone", register_phonenum_et.getText().toString());
		fmap.put("code", register_verificationcode_et.getText().toString());
		netWorkUtils.request(fmap, null, "updateuser");

		netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {

			@Override
			public void onRequestSuccess(Object response, String whoRequset) {
				missProcess(RegisterActivity.this);
				try {
					JSONObject jo = new JSONObject((String) response);
					// A resultCode of "1000" counts as success: the cached user's phone is set
					// from the field, saved, and the screen closes. The server's msg is shown in
					// either case.
					if (jo.getString("resultCode").equals("1000")) {
						if (LoginActivity.getUserInfo() != null) {
							LoginActivity.getUserInfo().setUserPhone(register_phonenum_et.getText().toString());
							LoginActivity.upDateUserInfo();
						}
						finish();
					}
					ToastUtils.show(RegisterActivity.this, jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(RegisterActivity.this, "数据异常");
				}
			}

			@Override
			public void onRequestFail(HttpException error, String msg) {
				ToastUtils.show(RegisterActivity.this, "操作失败");
				missProcess(RegisterActivity.this);
			}
		});
	}

	/**
	 * Checks run in order: a server code exists, the number has 11 characters, the typed code has
	 * 6, and the trimmed typed code equals the stored one. The first check that fails picks the
	 * toast. Only a full match forwards the number and the OtherUserInfo, which may be null, and
	 * closes the screen.
	 */
	private void registerNext() {
		if (verificationcode == null) {
			ToastUtils.show(this, "请先发送验证码");
		} else {
			if (register_phonenum_et.getText().length() == 11) {
				if (register_verificationcode_et.getText().length() == 6) {
					if (verificationcode.equals(register_verificationcode_et.getText().toString().trim())) {
						Intent intent = new Intent(this, RegisterNextActivity.class);
						intent.putExtra("phonenum", register_phonenum_et.getText().toString());
						intent.putExtra("OtherUserInfo", otherUserInfoBean);
						startActivity(intent);
						finish();
					} else {
						ToastUtils.show(this, "验证码不正确");
					}
				} else {
					ToastUtils.show(this, "请正确填写验证码");

				}
			} else {
				ToastUtils.show(this, "请正确填写手机号");

			}
		}

	}

	private void getVerificationCode() {

		// The field is enabled and the countdown starts before the request, so the button stays
		// locked for 60 s even if the request fails.
		register_verificationcode_et.setEnabled(true);

		time.start();
		UserHandleUtil.getVerificationCode(getVerificationCodeType, register_phonenum_et.getText().toString().trim(),
				new UserHandleUtil.VerificationCodeListener() {

					@Override
					public void onRequestSuccess(JSONObject jo) {
						// Replaces any earlier code, so only the latest reply can match in
						// registerNext.
						verificationcode = jo.optString("mobcode");
						L.e("getVerificationCode =" + jo.toString());
					}

					@Override
					public void onRequestFail() {
						L.e("获取验证码请求失败==");
					}

				});

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			register_verificationcode_btn.setText("重新验证");
			// Uses setClickable rather than setEnabled, so the enabled state set by onTextChanged
			// is left as it is.
			register_verificationcode_btn.setClickable(true);
			register_verificationcode_btn.setBackgroundColor(Color.parseColor("#35C24C"));
			register_verificationcode_btn.setTextColor(Color.WHITE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			register_verificationcode_btn.setClickable(false);
			// Whole seconds come from integer division: 59400 ms shows 59.
			register_verificationcode_btn.setText("获取验证码" + millisUntilFinished / 1000);
			register_verificationcode_btn.setBackgroundColor(Color.parseColor("#DDDDDD"));
			register_verificationcode_btn.setTextColor(Color.BLACK);
		}
	}

}
