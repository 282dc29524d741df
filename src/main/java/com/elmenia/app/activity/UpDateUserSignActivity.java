/*
 * Provides one text-entry screen for three jobs, chosen by the "From" intent extra: editing the
 * user's signature, sending feedback, or filing a report. initView reads the extras and sets the
 * title and hint, and onTextChanged turns the title-bar button on or off. That button's click
 * passes control to UpDateSign, feedBack or report. Each of these shows a progress dialog and
 * sends the trimmed, UTF-8 URL-encoded text, and its callback hides the dialog again. A resultCode
 * of "1000" closes the screen, and the server's "msg" is toasted whatever the code; the signature
 * path also stores the text and returns it to the caller.
 */
package com.elmenia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elmenia.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.MyNetWork;
import utils.NetWorkUtils;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;

public class UpDateUserSignActivity extends BaseActivity implements
		View.OnClickListener ,TextWatcher{
	@ViewInject(R.id.updateSign_et)
	private EditText updateSign_et;
	@ViewInject(R.id.updateSign_btn_title_right)
	private Button updateSign_btn_title_right;
	@ViewInject(R.id.updateSign_tv_title_middle)
 TextView updateSign_tv_title_middle;
	/**
	 * Filled from intent extras in initView: reportType comes from extra "m", and hinttext is the
	 * existing signature to edit; each may be null when the extra is absent.
	 */
	String From,pid,reportType,reportReplyId,hinttext;
	@Override
	protected void initView() {
		setContentView(R.layout.updatesignlayout);
		ViewUtils.inject(this);
		From=getIntent().getStringExtra("From");
		pid=getIntent().getStringExtra("pid");
		reportType=getIntent().getStringExtra("m");
		reportReplyId=getIntent().getStringExtra("reportReplyId");
		hinttext=getIntent().getStringExtra("hinttext");
		// Registered before the pre-fill below, so setText(hinttext) fires onTextChanged and the
		// button state matches the pre-filled text.
		updateSign_et.addTextChangedListener(this);
		if (From != null) {
			if (From.equals("UpDateUserSign")) {
				updateSign_tv_title_middle.setText("个性签名");
				updateSign_et.setHint("介绍一下自己");
				if (hinttext!=null) {
					updateSign_et.setText(hinttext);
					// Puts the cursor after the pre-filled signature so typing appends to it.
					updateSign_et.setSelection(updateSign_et.getText().length());
				}
			}
			if (From.equals("feedback")) {
				updateSign_tv_title_middle.setText("意见反馈");
				updateSign_et.setHint("请填写您的宝贵意见");
			}
			if (From.equals("report")) {
				updateSign_tv_title_middle.setText("举报");
				updateSign_et.setHint("请填写您的举报原因");
			}
		}
	}

	@Override
	protected void setView() {

	}

	@Override
	protected void setListener() {
		updateSign_btn_title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updateSign_btn_title_right:
			// The three From values are distinct, so at most one of these independent checks runs
			// per click.
			if (From.equals("UpDateUserSign")) {
				UpDateSign();
			}
			if (From.equals("feedback")) {
				feedBack();
			}
			if (From.equals("report")) {
				report();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void goback(View v) {
		finish();
	}

	private void report() {
		// The progress dialog is hidden in both callbacks; if the success JSON fails to parse, it
		// is still hidden but no toast appears.
		showProcess(this, false, null);
		Map<String, Object> fmap = new HashMap<String, Object>();
		NetWorkUtils netWorkUtils = new NetWorkUtils<Object>(this);
		fmap.put("c", "pub");
		fmap.put("a", "homeCarousel");
		fmap.put("reportType", reportType);
		try {
			// Java always supports UTF-8, so the catch is not expected to run and reportContent is
			// always set.
			fmap.put("reportContent", URLEncoder.encode(updateSign_et.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		fmap.put("reportPostId", pid);
		// A report without a reply id is sent with "0"; the field keeps that value for later
		// reports from this screen.
		if (reportReplyId==null) {
			reportReplyId="0";
		}
		fmap.put("reportReplyId",reportReplyId);
		L.e("举报参数=="+fmap.toString());
		netWorkUtils.request(fmap, null, "report");
		netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {

			@Override
			public void onRequestSuccess(Object datas, String whoRequset) {
				missProcess(UpDateUserSignActivity.this);
				try {
					JSONObject jo = new JSONObject((String) datas);
					// Only "1000" closes the screen; other codes keep the text for another try,
					// and the msg toast after the if shows in both cases.
					if (jo.getString("resultCode").equals("1000")) {
						finish();
					}
					ToastUtils.show(UpDateUserSignActivity.this,
							jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFail(HttpException exception, String message) {
				exception.printStackTrace();
				missProcess(UpDateUserSignActivity.this);
				// On a network failure the screen stays open and the toast carries the exception
				// code.
				ToastUtils.show(UpDateUserSignActivity.this,
						"操作失败" + exception.getExceptionCode());
			}
		});
	}
	private void feedBack() {
		showProcess(this, false, null);
		Map<String, Object> fmap = new HashMap<String, Object>();
		NetWorkUtils netWorkUtils = new NetWorkUtils<Object>(this);
		fmap.put("c", "pub");
		fmap.put("a", "feedback");
		try {
			// Feedback sends only the encoded text under "opinion", with no user or post ids.
			fmap.put("opinion",URLEncoder.encode(updateSign_et.getText().toString().trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		netWorkUtils.request(fmap, null, "Feedback");
		netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {

			@Override
			public void onRequestSuccess(Object datas, String whoRequset) {
				missProcess(UpDateUserSignActivity.this);
				try {
					JSONObject jo = new JSONObject((String) datas);
					if (jo.getString("resultCode").equals("1000")) {
						finish();
					}
					ToastUtils.show(UpDateUserSignActivity.this,
							jo.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFail(HttpException exception, String message) {
				exception.printStackTrace();
				missProcess(UpDateUserSignActivity.this);
				ToastUtils.show(UpDateUserSignActivity.this,
						"网络出错" + exception.getExceptionCode());
			}
		});
	}
	private void UpDateSign() {
		showProcess(this, false, null);
		try {
			// Unlike the other two paths, the listener is passed straight to UserHandleUtil rather
			// than set on a per-request helper object.
			UserHandleUtil.upDateUserInfo("2",
					URLEncoder.encode(updateSign_et.getText().toString().trim(), "UTF-8"), new MyNetWork.OnRequestListener() {

						@Override
						public void onRequestSuccess(Object datas) {
							missProcess(UpDateUserSignActivity.this);
							try {
								JSONObject jo = new JSONObject((String) datas);
								if (jo.getString("resultCode").equals("1000")) {
									// The field's text is saved under "autograph" in the user
									// info, and it is also put in the result intent below.
									utils.SharePreferenceUtils.setUserInfo(
											UpDateUserSignActivity.this,
											"autograph",
											updateSign_et.getText()
													.toString());
									Intent intent = new Intent(
											UpDateUserSignActivity.this,
											EditorUserInfoActivity.class);
									intent.putExtra("newautograph",
											updateSign_et.getText().toString());
									// A caller that started this screen for a result receives
									// RESULT_OK with the new text as "newautograph".
									setResult(RESULT_OK, intent);
									finish();
									setView();
								}
								ToastUtils.show(UpDateUserSignActivity.this,
										jo.getString("msg"));
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}

						@Override
						public void onRequestFail(HttpException exception,
								String message) {
							exception.printStackTrace();
							missProcess(UpDateUserSignActivity.this);
							ToastUtils.show(
									UpDateUserSignActivity.this,
									"网络出错"
											+ exception.getExceptionCode());

						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean setIsCanSwipe() {
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text greys out and disables the submit button, so none of the three requests can
		// be sent blank.
		if (s.length()==0) {
			updateSign_btn_title_right.setEnabled(false);
			updateSign_btn_title_right.setBackgroundColor(Color.parseColor("#DDDDDD"));
		}else {
			updateSign_btn_title_right.setEnabled(true);
			updateSign_btn_title_right.setBackgroundResource(R.color.appcolor);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
