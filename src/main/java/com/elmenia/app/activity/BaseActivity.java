/*
 * Base for the app's activities: it locks portrait, sets up a shared image loader with memory and
 * disk caches under PATH, registers with EventBus and configures Umeng analytics. It also offers
 * helpers for runtime permissions, login checks, server result codes and a progress dialog.
 * onCreate calls initView, setView and setListener in that order, so subclasses can count on views
 * existing before data and listeners are applied. EventBus registration in onCreate is paired with
 * unregistration in onDestroy. Permissions requested through isPermissionGranted or getPermission
 * come back in onRequestPermissionsResult, which offers the app settings page on denial.
 */
package com.elmenia.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.elmenia.app.R;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.view.CustomProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.EchengConstant;
import utils.L;
import utils.SharePreferenceUtils;
import utils.ToastUtils;

public abstract class BaseActivity extends SwipeBackActivity {



	public int screenWidth;// 屏幕宽度
	/**
	 * Built once when the class loads from the external storage root; bitmapUtilsInit uses it as
	 * the disk cache directory.
	 */
	public static String PATH = Environment.getExternalStorageDirectory()
			+ "/ECheng";
	public BitmapUtils mBitmapUtils;
	public BaseActivity mActivity = this;// 抽象类中可用this
	public Context context = this;
	/**
	 * Holds the response last parsed by getResultCode and is overwritten on each call.
	 */
	protected JSONObject jsonObject;
    /**
     * Created lazily by showProcess and set back to null by missProcess, so the next showProcess
     * builds a fresh dialog.
     */
    protected  CustomProgressDialog dialog;
    /** 抽象方法 **/
	protected abstract void initView();// 初始化布局的操作

	protected abstract void setListener();// 设置监听, 如果没有监听的话就什么都不用写

	protected abstract void setView();// 设置初始数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow();
		// Runs before initView and setView, so subclasses can already load images with
		// mBitmapUtils there.
		bitmapUtilsInit();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定竖屏
		initView();
		setView();
		setListener();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// screenWidth is filled in only after initView, setView and setListener have run, so it is
		// still 0 inside those methods.
		screenWidth = wm.getDefaultDisplay().getWidth();
		// The subscriber method this registration serves is onEventMainThread below; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);


		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setDebugMode(true);
		//关闭自动page的采集功能
		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.setScenarioType(context,MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 返回操作.
	public void goback(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 检查单个权限
	 * 
	 * @param permissionName
	 * @return
	 */
	public boolean isPermissionGranted(String permissionName, int questCode) {
		// Below API 23 permissions are granted at install time, so the method reports true without
		// asking. Otherwise a missing permission is requested under questCode and false is
		// returned; the answer arrives in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
			int hasPermision = -1;
			hasPermision = checkSelfPermission(permissionName);
			if (hasPermision != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { permissionName }, questCode);
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * @param permissionName
	 *            权限数组名
	 * @param questCode
	 *            请求码数组对应
	 * @return
	 */
	public boolean getPermission(String[] permissionName, int[] questCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			int hasPermision;
			// Stops at the first missing permission and requests the whole array with that
			// permission's code. With three permissions where the second is missing, all three are
			// requested with questCode[1], so questCode must be at least as long as
			// permissionName.
			for (int i = 0; i < permissionName.length; i++) {
				hasPermision = checkSelfPermission(permissionName[i]);
				if (hasPermision != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(permissionName, questCode[i]);
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 警告对话框.当权限被禁止的时候,弹出一个对话框.引导用户手动打开APP权限
	 */
	private void popAlterDialog(String msgFlg, String msgInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("使用警告").setMessage(msgInfo);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Opens this app's details page in system settings through a "package:" URI; if that
		// launch throws, a toast reports it and the dialog still closes.
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Uri packUri = Uri.parse("package:" + getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packUri);

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(BaseActivity.this, "跳转设置页面失败");
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[]) {
		if (grantResults.length == 0)//安全检测，不判断会ArrayIndexOutOfBoundsException
			return;
		switch (requestCode) {
		// Each single-permission case reads only grantResults[0], so these request codes are
		// expected to carry one permission per request.
		case EchengConstant.QUEST_CODE_LOCTION: {// 定位
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// Permission Denied
				popAlterDialog("位置", "位置信息权限被禁止，将导致定位失败。。是否开启该权限？(步骤：应用信息->权限->'勾选'位置)");
			} else {
				ToastUtils.show(this, "获取权限成功 ");
			}
		}
			break;
		case EchengConstant.QUEST_CODE_SEND_SMS: {// 短信
		 
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// Permission Denied
				popAlterDialog("短信", "发送短信权限被禁止，无法使用反馈/建议功能。是否开启该权限？(步骤：应用信息->权限->'勾选'短信)");
			} else {
				ToastUtils.show(this, "获取权限成功 ");
			}
		}
			break;
		case EchengConstant.QUEST_CODE_CAMERA: {// 相机,拍照 ,录像 ,控制闪光灯
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// Permission Denied
				popAlterDialog("相机", "摄像头使用权限被禁止，拍照/录像/控制闪光灯。是否开启该权限？(步骤：应用信息->权限->'勾选'相机)");
			} else {
				ToastUtils.show(this, "获取权限成功 ");
			}
		}
			break;
			
		case EchengConstant.QUEST_CODE_ALL:{//全部权限
			// Results are matched by position against EchengConstant.permArray rather than the
			// permissions array passed in.
			doPermissionAll(EchengConstant.permArray,grantResults);
		}
			break;
			
		case EchengConstant.QUEST_CODE_CALL_PHONE:{//打电话
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						// Permission Denied
				popAlterDialog("拨打电话", "拨打电话权限被禁止，无法使用拨打电话功能。是否开启该权限？(步骤：应用信息->权限->'勾选'电话)");
					} else {
						ToastUtils.show(this, "获取权限成功 ");
					}
		}
			break;
			
		case EchengConstant.READ_EXTERNAL_STORAGE:{//读取图片
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				
				// Permission Denied
				popAlterDialog("存储", "读取图片权限被禁止，是否开启该权限？(步骤：应用信息->权限->'勾选'存储)");
			} else {
				ToastUtils.show(this, "获取权限成功 ");
			}
		}
		break;
		case EchengConstant.READ_PHONE_STATE:{//"获取手机识别码"
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				 
				// Permission Denied
				popAlterDialog("获取手机识别码", "缺少必要权限，请打开获取手机识别码权限？(步骤：应用信息->权限->'勾选'读取手机识别码)");
			} else {
				ToastUtils.show(this, "获取权限成功 ");
			}
		}
		break;
	
		default: {
			// Request codes not listed here go to the superclass.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		break;
		}
	}

	/**
	 * @param permissions
	 *            权限数组
	 * @param grantResults
	 *            申请结果
	 */
	private void doPermissionAll(String[] permissions, int[] grantResults) {
		int grantedPermNum = 0;//授予的权限个数
		int totalPermissons = permissions.length;
		int totalResults = grantResults.length;

        if(totalPermissons ==0 || totalResults ==0){
           return;
        }
		// Every permission in permArray starts as denied, and only the returned results overwrite
		// it, so anything missing from the results stays denied.
		Map<String, Integer> permResults = new HashMap<String, Integer>();
		//均设置为-1，再设置授予的权限
		for (String perm : EchengConstant.permArray) {
			permResults.put(perm, PackageManager.PERMISSION_DENIED);
		}

		// 填写权限结果【key：权限名称，value:权限申请结果】,将-1的权限改变成授权结果
		for (int i = 0; i < totalResults; i++) {
			permResults.put(permissions[i], grantResults[i]);
			if (permResults.get(permissions[i]) == PackageManager.PERMISSION_GRANTED) {
				grantedPermNum++;
			}
	
		L.d("Debug","权限："+permissions[i]+"-->"+grantResults[i]);
		}
	
		// 一个权限申请失败，视为整个申请环节失败
		if (grantedPermNum != totalPermissons) {
			 L.i( "批量申请权限失败，将会影响正常使用！");
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	void bitmapUtilsInit() {
		// Memory cache is 6 MB (1024*1024*6) and disk cache 50 MB (1024*1024*50), loaded on a pool
		// of 3 threads.
		mBitmapUtils = new BitmapUtils(context, PATH, 1024 * 1024 * 6, 1024 * 1024 * 50);// 1024*1024*50缓存50M,6M内存
		mBitmapUtils.configThreadPoolSize(3);
		mBitmapUtils.configDiskCacheEnabled(true);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDefaultReadTimeout(10 * 1000);// 默认读取时间
		mBitmapUtils.configDefaultLoadingImage(R.mipmap.ic_loading);
		mBitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_loading);
		// RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
		// the cost of transparency.
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * Returns null only before bitmapUtilsInit has run in onCreate.
	 */
	public BitmapUtils getmBitmapUtils() {
		if (mBitmapUtils != null) {
			return mBitmapUtils;
		}
		return null;
	}

	// 检查登陆->提示->跳转->isLogin
	public Boolean checkLogin(Intent intent) {
		// Starts the intent only when logged in; otherwise checkLogin(true) shows the toast and
		// opens LoginActivity instead.
		if (checkLogin(true)) {
			startActivity(intent);
			return true;
		}
		return false;
	}


    //监听登录事件
    public void onEventMainThread(LoginEvent event) {
          // Every registered activity receives this event, so a repetition event finishes all of
          // them that are alive.
          if (event.isRepetition()){
			finish();
		}
    }
	// 检查登陆->提示->isLogin
	public Boolean checkLogin(boolean openLoginActivity) {
		// The login state comes only from the flag in shared preferences that setIsLogin writes.
		if (SharePreferenceUtils.getIsLogin(this)) {
			return true;
		} else {
			if (openLoginActivity) {
				ToastUtils.show(this, "请先登录");
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		return false;
	}

	// 设置登录
	public void setIsLogin(Context context, boolean value) {
		SharePreferenceUtils.setIsLogin(context, value);
	}

	/**
	 * @param responseInfo
	 * @return 检测返回结果
	 */
	public boolean getResultCode(ResponseInfo<String> responseInfo) {
		// Returns true only for resultCode "1000"; any other code toasts the server's msg, and a
		// response that is not valid JSON or lacks those keys toasts a data error, both returning
		// false.
		try {
			jsonObject = new JSONObject(responseInfo.result);
            if (responseInfo.result != null) {
                String code = jsonObject.getString("resultCode");
                String msg = jsonObject.getString("msg");
                if ("1000".equals(code)) {
                    return true;
                } else {
                    ToastUtils.show(context, msg);
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.show(context, "数据异常");
		}
		return false;
	}
	public   void showProcess(Context context,boolean isChangeText, String text) {
		// An existing dialog is reused, so isChangeText and text only take effect when no dialog
		// is open yet.
		if (dialog==null) {
			dialog = CustomProgressDialog.createDialog(context,isChangeText,text);
		}
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	 public void missProcess(Context context) {
		// Any exception from dismiss is ignored; in that case dialog stays set and the next
		// showProcess reuses it.
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog=null;
			}
		} catch(Exception e){

		}
	}


}
