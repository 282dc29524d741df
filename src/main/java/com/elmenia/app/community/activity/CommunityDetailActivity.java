/*
 * Displays a community post in a MyWebView whose URL, id and title come from the launch Intent,
 * and lets page script close the screen through a JavaScript bridge. initView builds the views and
 * registers the bridge as jsInterface; setView then wires the back button and loads the page, so
 * it needs initView to have run first. The request callbacks dismiss the progress dialog and toast
 * the server's msg field.
 */
package com.elmenia.app.community.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.view.MyWebView;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.NetWorkUtils;
import utils.ToastUtils;
import utils.Utils;

public class CommunityDetailActivity extends BaseActivity implements
		View.OnClickListener, NetWorkUtils.OnRequestListener {

	private View iv_title_left;
	private TextView tv_title_middle;
	private View iv_title_right;
	private MyWebView community_detail_wv;
	private String tid;
	private String m;
	private JSONObject jo;

	@Override
	protected void setView() {
		iv_title_left.setOnClickListener(this);
		Intent it = getIntent();
		String turl = it.getExtras().getString("turl");
		tid = it.getExtras().getString("tid");
		m = it.getExtras().getString("m");
		if (m != null) {
			tv_title_middle.setText(m);
		}
		L.e("turl", turl);
		// The page loads only with a network and a non-empty turl; otherwise the web view stays
		// blank.
		if (Utils.hasNetwork(this) && !TextUtils.isEmpty(turl)) {
			community_detail_wv.loadUrl(turl);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_community_detail);
		community_detail_wv = (MyWebView) findViewById(R.id.community_detail_wv);
		community_detail_wv.addJavascriptInterface(new JsInterface(),
				"jsInterface");
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean setIsCanSwipe() {
		return true;
	}

	public class JsInterface {
		/**
		 * Called from page script; the argument is ignored and the screen closes.
		 */
		@JavascriptInterface
		public void Jumplogin(String s) {
			L.i("jumplogin");
			finish();
		}

	}

	@Override
	public void onRequestSuccess(Object datas, String whoRequset) {
		JSONObject jsonObject;
		try {
			missProcess(CommunityDetailActivity.this);
			// The dialog is dismissed before parsing, so a malformed body or missing msg key only
			// logs the exception.
			jsonObject = new JSONObject((String) datas);
			ToastUtils
					.show(CommunityDetailActivity.this,
							jsonObject.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			missProcess(CommunityDetailActivity.this);
		}
	}

	@Override
	public void onRequestFail(HttpException error, String msg) {
		L.i("举报请求失败==" + error);
		missProcess(CommunityDetailActivity.this);
	}
}
