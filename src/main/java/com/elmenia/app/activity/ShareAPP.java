/*
 * Shows a share sheet anchored to the bottom of the screen. share stores the link, image, text and
 * title and then shows the dialog. Each platform row in MyDialogListener builds a Share from those
 * stored values with a platform index from 0 to 4, and onShareListener reports the outcome as a
 * toast. The report and collect rows call optional listeners set by the host, and setIsCollected
 * passes the collected state to the dialog. Call share before a platform row is tapped, because
 * the fields are read at tap time.
 */
package com.elmenia.app.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.elmenia.app.R;
import com.elmenia.app.movement.activity.Share;
import com.elmenia.app.movement.view.CustomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import utils.ToastUtils;

public class ShareAPP {
	private Activity mActivity;
	private CustomDialog dialog = null;
	ReportListener report;//举报的监听
	CollectListener collectListener;//收藏的监听
	String url;//分享链接
	String imgUrl;//分享的图片
	String content;//分享内容
	String title;//标题
	public ShareAPP(Activity activity) {
		this.mActivity = activity;
		// The field is still null in a new instance, so each ShareAPP builds its own dialog
		// exactly once.
		if (dialog == null) {
			dialog = new CustomDialog(activity, R.style.customDialog,
					R.layout.focus_dialog_layout, "1",
					false, new MyDialogListener());
			dialog.setOtherLayoutVISIBLE(true);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			// Anchors the dialog to the bottom of the screen and applies the mystyle animation.
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
		}
	}


	public void setReportListener(ReportListener report) {
		this.report = report;
	}

	public void setCollectListener(CollectListener collectListener) {
		this.collectListener = collectListener;
	}
	public interface ReportListener{
		public void report();
	}
	public interface CollectListener{
		public void Collect();
	}
	public void setIsCollected(boolean IsCollected){
		if (dialog!=null) {
			dialog.setIsCollected(IsCollected);
		}
	}
	public void share(String url,String imgUrl,String content,String title){
		this.url = url;
		this.imgUrl = imgUrl;
		this.content = content;
		this.title = title;
		dialog.show();
	}
	public void dismissDialog(){
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	class MyDialogListener implements CustomDialog.MyDialogListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_focus_dialog_moments:
				// Index 0 passes content as both the title and the text, while the other platforms
				// pass title.
				Share shareToMoments = new Share(mActivity, 0,content, content, url, imgUrl);
				shareToMoments.setOnShareListener(onShareListener);
				shareToMoments.moment();
				break;
			case R.id.ll_focus_dialog_wechat:
				Share shareToFridend = new Share(mActivity, 1,title, content, url,  imgUrl);
				shareToFridend.setOnShareListener(onShareListener);
				shareToFridend.moment();
				break;
			case R.id.ll_focus_dialog_qq:
				Share shareToQQ = new Share(mActivity, 2,title, content, url, imgUrl);
				shareToQQ.setOnShareListener(onShareListener);
				shareToQQ.moment();
				break;
			case R.id.ll_focus_dialog_zone:
				Share shareToZone = new Share(mActivity, 3,title, content, url, imgUrl);
				shareToZone.setOnShareListener(onShareListener);
				shareToZone.moment();
				break;
			case R.id.ll_focus_dialog_sina:
				ToastUtils.show(mActivity, "sina");
				Share shareToSina = new Share(mActivity, 4,title, content, url, imgUrl);
				shareToSina.setOnShareListener(onShareListener);
				shareToSina.moment();
				break;
			case R.id.ll_focus_dialog_report:
				//举报
				if (report!=null) {
					report.report();
				}
				break;
			case R.id.ll_focus_dialog_collect:
				//收藏
				if (collectListener!=null) {
					collectListener.Collect();
				}
				break;
			case R.id.tv_focus_dialog_cancle:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * One listener instance is shared by the Share objects built for all five platforms.
	 */
	Share.ShareListener onShareListener = new Share.ShareListener() {
		
		@Override
		public void successful(SHARE_MEDIA platform) {
			ToastUtils.show(mActivity, "分享成功");
		}
		
		@Override
		public void failed(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.show(mActivity, "分享失败");
		}
		
		@Override
		public void cancle(SHARE_MEDIA platform) {
			ToastUtils.show(mActivity, "分享取消");
		}
	};
}
