/*
 * Opens a share dialog at the bottom of the screen and turns a tap on one of its five rows into a
 * Share for the matching platform. The Share uses the title, text, link and image given to share1,
 * and a short toast reports success, failure or cancel. The dialog is built on the first call and
 * reused, while each call overwrites the stored content.
 */
package com.belvonex.saoma.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.belvonex.saoma.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAPP {

	private Activity mActivity;
	private String mTitle;
	private String mContent;
	private String mUrl;
	private String mImgUrl;

	private CustomDialog dialog = null;

	public void share1(Activity context, String title, String content,
			String url, String imgUrl) {
		this.mActivity = context;
		this.mTitle = title;
		this.mContent = content;
		this.mUrl = url;
		this.mImgUrl = imgUrl;
		// Only the first call builds the dialog, so its activity, style and animation come from
		// that call; later calls just show it again.
		if (dialog == null) {
			dialog = new CustomDialog(mActivity, R.style.customDialog,
					R.layout.saoma_focus_dialog_layout,
					new MyDialogListener());
			dialog.setOtherLayoutVISIBLE(false);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM); // 底部显示dialog
			window.setWindowAnimations(R.style.mystyle); //添加动画
		}
		share();
	}

	private void share() {
		dialog.show();
	}

	/**
	 * Reads the content fields at click time, so a tap shares whatever the latest share1 call
	 * stored. Each row creates a fresh Share with that row's platform id; for example, the QQ row
	 * passes 2.
	 */
	class MyDialogListener implements CustomDialog.MyDialogListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Cancel is the only row that closes the dialog; the share rows leave it open.
			case R.id.tv_focus_dialog_cancle: // 取消
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case R.id.ll_focus_dialog_moments: // 朋友圈
				Share share = new Share(mActivity, 0, mTitle, mContent, mUrl,
						mImgUrl);
				share.setOnShareListener(onShareListener);
				share.moment();
				break;
			case R.id.ll_focus_dialog_wechat: // 微信
				Share share1 = new Share(mActivity, 1, mTitle, mContent, mUrl,
						mImgUrl);
				share1.setOnShareListener(onShareListener);
				share1.moment();
				break;
			case R.id.ll_focus_dialog_qq: // QQ
				Share share2 = new Share(mActivity, 2, mTitle, mContent, mUrl,
						mImgUrl);
				share2.setOnShareListener(onShareListener);
				share2.moment();
				break;
			case R.id.ll_focus_dialog_zone: // QQ空间
				Share share3 = new Share(mActivity, 3, mTitle, mContent, mUrl,
						mImgUrl);
				share3.setOnShareListener(onShareListener);
				share3.moment();
				break;
			case R.id.ll_focus_dialog_sina: // 新浪微博
				Share share4 = new Share(mActivity, 4, mTitle, mContent, mUrl,
						mImgUrl);
				share4.setOnShareListener(onShareListener);
				share4.moment();
				break;
			}
		}
	}

	/**
	 * Toasts use mActivity as their context, which holds the activity given to the latest share1
	 * call.
	 */
	Share.ShareListener onShareListener = new Share.ShareListener() {

		@Override
		public void successful(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void failed(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void cancle(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
		}
	};
}
