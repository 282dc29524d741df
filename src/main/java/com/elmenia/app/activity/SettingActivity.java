/*
 * Runs the settings screen. On every resume, setView reloads the stored preferences, login state,
 * app version and video cache size into the views. onClick sends each row to another activity, a
 * confirm dialog or a direct action. Clearing the cache, switching the debug server and logging
 * out all call setView afterwards, so the screen shows the new state. The version check is
 * asynchronous: versionsUpDate shows a progress dialog kept in sweetAlertDialog, and
 * onRequestSuccess or onRequestFail later reuses or dismisses that same dialog. islogin is written
 * by setView and decides whether the bottom button logs out or opens the login screen.
 */
package com.elmenia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.app.R;
import com.elmenia.app.community.activity.CommunityDetailActivity;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.view.ToggleButton;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.DataClearManager;
import utils.FileSizeUtil;
import utils.L;
import utils.NetWorkUtils;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.Utils;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		NetWorkUtils.OnRequestListener {
	@ViewInject(R.id.tv_title_middle)
	private TextView titletv;
	@ViewInject(R.id.iv_title_right)
	private View iv_title_right;

	@ViewInject(R.id.settinglayout_cachesise_tv)
	private TextView settinglayout_cachesise_tv;

	@ViewInject(R.id.setting_loginandexit_btn)
	private Button setting_loginandexit_btn;
	@ViewInject(R.id.settting_videoautopiay_tb)
	private ToggleButton settting_videoautopiay_tb;
	@ViewInject(R.id.currentversion)
	private TextView currentversion;//当前版本
	@ViewInject(R.id.settting_netType_tv)
	private TextView settting_netType_tv;//测试时的网络类型
	@ViewInject(R.id.settting_clearcache_ll)
	private LinearLayout settting_clearcache_ll;//清除缓存
	
	/**
	 * Kept across the version-check request so its callbacks can turn the progress dialog into the
	 * result dialog. It is null until the first check.
	 */
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * Filled by setView and compared with the server's versionNumber in onRequestSuccess. It stays
	 * empty if reading the version name throws.
	 */
	private String appversion = "";
	@Override
	protected void initView() {
		setContentView(R.layout.settinglayout);
		// Must come after setContentView, because the @ViewInject fields are looked up in the
		// inflated layout and stay null before this.
		ViewUtils.inject(this);

		iv_title_right.setVisibility(View.GONE);
		titletv.setText("设置");
	}

	@Override
	protected void setView() {
		// The toggle mirrors the stored "videoautoplay" flag, and the listener in setListener
		// writes each change straight back.
		if (SharePreferenceUtils.getSettingBoolean(this, "videoautoplay")) {
			settting_videoautopiay_tb.setToggleOn();
		} else {
			settting_videoautopiay_tb.setToggleOff();
		}
		if (L.isDebug) {
			// Shows 内网 only when BASEURL equals the resolved LAN address. The same comparison
			// decides which way the switch in onClick flips.
			settting_netType_tv.setText(BaseParams.BASEURL.equals(url(R.string.lan_url))?"内网":"外网");
		}else {
			// Outside debug builds the network row is hidden, and setListener attaches no listener
			// to it either.
			findViewById(R.id.settting_netType_ll).setVisibility(View.GONE);
		}
		
        try {
			appversion = MyApplication.getInstance().getVersionName();
			currentversion.setText("v"+appversion);
			if (L.isDebug) {
				currentversion.append(",vcode:"+MyApplication.getInstance().getVersionCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String videoCacheSize = FileSizeUtil.getAutoFileOrFilesSize(Utils.getVideoCachePath());
		// An empty cache, reported as "0B", shows no text instead of a zero size.
		settinglayout_cachesise_tv.setText(videoCacheSize.equals("0B")?"":videoCacheSize);
		// Cached so the login button in onClick acts on the state from the last refresh.
		islogin = SharePreferenceUtils.getIsLogin(this);
		if (islogin) {
			setting_loginandexit_btn.setText("退出当前账号");
		} else {
			setting_loginandexit_btn.setText("登录");
		}
	}
	
	/** A server setting (lan_url, wan_url) resolved against the current server, so a path stays on its machine. */
	private String url(int setting) {
		return URI.create(BaseParams.BASEURL).resolve(getString(setting)).toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume updates the login label and cache size after returning from
		// login or any other screen opened here.
		setView();
	}

	@Override
	protected void setListener() {
		if (L.isDebug) {
			// Registered only in debug, matching the row's visibility in setView.
			findViewById(R.id.settting_netType_ll).setOnClickListener(this);
		}
		findViewById(R.id.settting_blacklist_ll).setOnClickListener(this);
		findViewById(R.id.setting_messagesetting_ll).setOnClickListener(this);
		findViewById(R.id.setting_pushsetting_ll).setOnClickListener(this);
		findViewById(R.id.setting_browsesetting_ll).setOnClickListener(this);
		findViewById(R.id.setting_clearchatlogsetting_ll).setOnClickListener(
				this);
		findViewById(R.id.setting_AboutUssetting_ll).setOnClickListener(this);
		findViewById(R.id.setting_versionsupdatesetting_ll).setOnClickListener(
				this);
		findViewById(R.id.setting_feedbacksetting_ll).setOnClickListener(this);
		settting_clearcache_ll.setOnClickListener(this);
		setting_loginandexit_btn.setOnClickListener(this);

		settting_videoautopiay_tb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				SharePreferenceUtils.setSettingBoolean(SettingActivity.this, "videoautoplay", on);
			}
		});
	}

	@Override
	public void goback(View v) {
		finish();
	}

	@Override
	public boolean setIsCanSwipe() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_pushsetting_ll:// 推送设置
			startActivity(new Intent(this, PushSettingActivity.class));
			break;
		case R.id.setting_browsesetting_ll:// 浏览记录
			if (checkLogin(true)) {
				startActivity(new Intent(this, BrowsingHistoryActivity.class));
			}
			break;
		case R.id.settting_clearcache_ll: // 清除缓存
			getPublicDialog("清除缓存", "确定要清除缓存吗？").setConfirmClickListener(
					new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							// Clears the image disk and memory caches, then the video cache
							// folder. setView then recomputes the size label before the same
							// dialog is turned into a success message.
							mBitmapUtils.clearDiskCache();
							mBitmapUtils.clearMemoryCache();
							DataClearManager.cleanCustomCache(Utils.getVideoCachePath());
							setView();
							sDialog.setContentText("清除缓存成功").setConfirmText("确定")
									.showCancelButton(false)
									.setConfirmClickListener(null)
									.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

						}
					}).show();
			break;
		case R.id.settting_blacklist_ll:// 阻止名单
			if (checkLogin(true)) {
				startActivity(new Intent(this, BlackListActivity.class));
			}
			break;
		case R.id.settting_netType_ll:// 切换网络
			// If the current base equals the resolved LAN address, it switches to WAN, otherwise
			// to LAN. Both targets are resolved against the current base. Only the static fields
			// change, so the choice lasts until the process restarts, as the toast says, and
			// HAOCHEOKURL is rebuilt from the new base.
			BaseParams.BASEURL = BaseParams.BASEURL.equals(url(R.string.lan_url))?url(R.string.wan_url):url(R.string.lan_url);
			BaseParams.HAOCHEOKURL = BaseParams.BASEURL + "Api/v2/";
			L.e("BaseParams.HAOCHEOKURL=="+BaseParams.HAOCHEOKURL);
			ToastUtils.show(this, "改变网络状态，重启后此设置失效");
			setView();
			break;
		case R.id.setting_clearchatlogsetting_ll:// 清除聊天记录
			getPublicDialog("清除聊天记录", "确定要清除所有聊天记录么？")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							Map<String, EMConversation> conversations = EMClient
									.getInstance().chatManager().getAllConversations();
							// With no conversations, the dialog becomes an error notice and
							// nothing is deleted.
							if (conversations.size() == 0) {
								sDialog.setContentText("")
										.setTitleText("还没有聊天记录!").setConfirmText("确定")
										.showCancelButton(false)
										.setConfirmClickListener(null)
										.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							} else {
								// Each conversation is deleted by its id, passing true as the
								// second argument.
								for (EMConversation conversation : conversations.values()) {
									EMClient.getInstance().chatManager()
											.deleteConversation(conversation.conversationId(), true);
								}
								sDialog.setContentText("清除聊天记录成功")
										.setConfirmText("确定").showCancelButton(false)
										.setConfirmClickListener(null)
										.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
							}
						}
					}).show();
			break;
		case R.id.setting_AboutUssetting_ll:// 关于我们
			Intent intent = new Intent(this, CommunityDetailActivity.class);
			// The about page opens in CommunityDetailActivity, which receives the address under
			// the "turl" extra.
			intent.putExtra("turl", BaseParams.ABOUTURL);
			startActivity(intent);
			break;
		case R.id.setting_versionsupdatesetting_ll:// 版本更新
			versionsUpDate();
			break;
		case R.id.setting_feedbacksetting_ll:// 意见反馈
			if (checkLogin(true)) {
				// Feedback reuses UpDateUserSignActivity, with the "From" extra set to "feedback".
				startActivity(new Intent(this, UpDateUserSignActivity.class).putExtra("From", "feedback"));
			}
			break;
		case R.id.setting_loginandexit_btn:
			if (islogin) {
				getPublicDialog("退出登录", "确定要退出当前账号么？")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// The dialog is dismissed first. LogoutToHX ends with setView,
								// which relabels this button, and LoginEvent(false,false) is then
								// posted for EventBus subscribers.
								sDialog.dismiss();
								LogoutToHX();
								EventBus.getDefault().post(new LoginEvent(false,false));
							}
						}).show();
			} else {
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
			}
			break;
		}
	}
	
	//版本更新
	private void versionsUpDate() {
		// Each check creates a new dialog and replaces the earlier reference, so the callbacks
		// always update the latest one.
		sweetAlertDialog = new SweetAlertDialog(SettingActivity.this);
		sweetAlertDialog.setTitleText("检查更新中").setContentText("")
				.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
		sweetAlertDialog.show();
		Map<String, Object> fmap = new HashMap<>();
		// The "c" and "a" parameters select the endpoint, and "checkversion" tags the request.
		fmap.put("c", "pub");
		fmap.put("a", "VersionUpdate");
		NetWorkUtils netWorkUtils = new NetWorkUtils<>(this);
		netWorkUtils.request(fmap, "checkversion", "checkversion");
		netWorkUtils.setOnRequestListener(this);
	}

	private void openBrowser(String url) {
		// The caller passes optString's result, which is "" when UpUrl is missing, so that case
		// shows a toast instead of launching a browser.
		if (!url.equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} else {
			ToastUtils.show(this, "下载链接为空");
		}
	}

	/** Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9". */
	private static int compareVersion(String version, String current) {
		String[] a = version.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			// Parts of different length compare by length, otherwise by text. For "1.10" against
			// "1.9", the first parts match, then "10" has length 2 and "9" has length 1, giving 1.
			// Missing parts count as "0", so "1.2" equals "1.2.0". The result is a difference, not
			// just -1, 0 or 1; the caller only tests whether it is greater than 0.
			int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	
	/**
	 * Builds a warning dialog whose cancel button only dismisses it. Callers add the confirm
	 * action and call show themselves.
	 */
	private SweetAlertDialog getPublicDialog(String title,String Content){
		return new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText(title)
		.setContentText(Content)
		.showCancelButton(true)
		.setCancelText("取消")
		.setConfirmText("确定")
		.setCancelClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				});
	}

	private boolean islogin = false;

	//调用退出接口，传人退出状态
	private void LogoutToHX() {
		// 开发者退出账号代码
		if (DemoHelper.getInstance().isLoggedIn()) {
			// The chat SDK logout runs only when DemoHelper reports a logged-in session.
			EMClient.getInstance().logout(false);
		}
		Map<String, Object> fmap = new HashMap<>();
		NetWorkUtils netWorkUtils = new NetWorkUtils<>(context);
		fmap.put("c", "Signout");
		fmap.put("a", "1");
		netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {

			@Override
			public void onRequestSuccess(Object datas, String whoRequset) {
				JSONObject jo = null;
				try {
					// If the body is not valid JSON, jo stays null and resultCode stays null.
					jo = new JSONObject(datas.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String resultCode = null;
				if (jo != null) {
					resultCode = jo.optString("resultCode");
				
				}
				if (resultCode != null && resultCode.equals("1000")) {
				}
			}

			@Override
			public void onRequestFail(HttpException arg0, String arg1) {
				arg0.printStackTrace();
				L.e("退出登录出错:"+arg0.getExceptionCode());
			}
		});
		// Local state is cleared right after the request is sent, without waiting for the reply,
		// so the user is logged out locally whatever the server answers.
		netWorkUtils.request(fmap, null, "LoginOut");
		SharePreferenceUtils.setIsLogin(this, false);
		// Resets the cached user to UID "0" and then saves it through LoginActivity.
		LoginActivity.getUserInfo().setUserUID("0");
		LoginActivity.upDateUserInfo();
		setView();
	}

	@Override
	public void onRequestSuccess(Object datas, String whoRequset) {
		Log.d("aaaaaa", datas.toString());
		try {
			// getString throws JSONException if versionNumber or UpdateContent is missing; the
			// catch below handles it.
			final JSONObject jo = new JSONObject((String) datas);
			String version = jo.getString("versionNumber");
			if (version!=null && appversion!=null) {
				// A newer server version turns the progress dialog into a warning with download
				// and cancel buttons. An equal or older one dismisses it and shows a toast.
				if (compareVersion(version, appversion) > 0) {
					sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
					sweetAlertDialog
							.setTitleText("发现新版本:" + version)
							.setContentText(jo.getString("UpdateContent"))
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									// jo is final so this listener can read UpUrl when the button
									// is tapped.
									openBrowser(jo.optString("UpUrl"));
									sweetAlertDialog.dismiss();
								}
							}).setConfirmText("去下载")
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							}).setCancelText("取消").show();
				} else {
					sweetAlertDialog.dismiss();
					ToastUtils.show(this, "已经是最新版本");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFail(HttpException arg0, String arg1) {
		ToastUtils.show(this, "操作失败");
		// Dismisses the progress dialog only if one exists and is still showing.
		if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
			sweetAlertDialog.dismiss();
		}
	}
}
