/*
 * Gets an anonymous user identity from the server when the service is created and stores it as the
 * current user. onCreate posts a JSON body that asks for Login/getDeviceId. A "1000" reply
 * supplies uid and sid, which go to LoginActivity.upDateUserInfo and shared preferences. Any other
 * reply code, or a network failure while no user is set, stores a default user whose uid and sid
 * are both "0".
 */
package com.elmenia.app.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elmenia.app.db.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.SharePreferenceUtils;

public class GetUserIdService extends Service {

	/**
	 * Request parameters sent as the JSON body; the values of c and a select the server action.
	 */
	Map fmap = new HashMap();

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The request is sent once each time the service is created; start commands to a running
		// instance send nothing.
		getUserId_2();
	}

	private void initDefaultUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserUID("0");
		userInfo.setUserSID("0");
		LoginActivity.upDateUserInfo(userInfo);
		SharePreferenceUtils.setName(getApplicationContext(), "userSId", "0");
		SharePreferenceUtils.setUserId(getApplicationContext(), "0");
	}

	/** 用户id 第二种 */
	private void getUserId_2() {
		BaseParams params = new BaseParams(getApplicationContext());
		fmap.put("c", "Login");
		fmap.put("a", "getDeviceId");
		HttpUtils httpUtils = new HttpUtils();
		try {
			StringEntity stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						L.e("请求失败", exception.getMessage() + "/" + message);
						// A failed request keeps any existing user and falls back to the "0"
						// identity only when no user is set.
						if (LoginActivity.getUserInfo() == null) {
							initDefaultUserInfo();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (responseInfo.result != null) {
								String code = jsonObject.getString("resultCode");
								String msg = jsonObject.getString("msg");
								if ("1000".equals(code)) {
									// 获取成功
									String userId = jsonObject.getString("uid");
									L.e("没有登录获取用户id===" + userId);

									// 把用户信息保存到数据库
									UserInfo userInfo = new UserInfo();
									userInfo.setUserUID(userId);
									userInfo.setUserSID(jsonObject.optString("sid"));
									LoginActivity.upDateUserInfo(userInfo);
									SharePreferenceUtils.setName(getApplicationContext(),
											"userSId", jsonObject.optString("sid"));
									SharePreferenceUtils.setUserId(getApplicationContext(), userId);
								} else {
									// A reply code other than "1000" replaces the user with the
									// default "0" identity.
									initDefaultUserInfo();
								}
								stopSelf();
							}
						} catch (JSONException e) {
							L.e("没有登录获取用户id   JSONException");
							e.printStackTrace();
						}
						// stopSelf ends the service after every response, including one that
						// cannot be parsed.
						stopSelf();
					}
				});
	}

}
