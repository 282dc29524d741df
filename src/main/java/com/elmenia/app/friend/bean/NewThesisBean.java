/*
 * Holds the fields of one circle post (text, counts, author details, location, images, topics,
 * likes and replies) and drives that post's video as a BaseVideoItem. When the video manager makes
 * this item active, playNewVideo checks needPlayVideo and starts a download of circleMp4 through
 * VideoLoadUtil. If the download finishes while its callback is still the one stored in videoLoad,
 * it hands the local file path to the manager to play. stopPlayback clears videoLoad first, so a
 * download still running is ignored when it ends. It then stops playback only when needPlayVideo
 * holds at that moment.
 */
package com.elmenia.app.friend.bean;

import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.friend.adapter.NewTopicAdapter;
import com.elmenia.app.view.listvideo.BaseVideoItem;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import utils.L;
import utils.SharePreferenceUtils;
import utils.Utils;
import utils.VideoLoadUtil;

public class NewThesisBean extends BaseVideoItem implements Serializable{

	public String getCircleCommentNumber() {
		return circleCommentNumber;
	}

	public void setCircleCommentNumber(String circleCommentNumber) {
		this.circleCommentNumber = circleCommentNumber;
	}

    public String getCircleUrl() {
        return circleUrl;
    }

    public void setCircleUrl(String circleUrl) {
        this.circleUrl = circleUrl;
    }

    private String circleCommentNumber;
    private String circleUrl;

	private String circleId;
	private String circleTime;
	private String circleCount;
	private GpsInfoBean gpsInfo;
	private String circleMp4;
	private String circleZanNumber;
	private String ifPraise;

	private String userUid;
	private String userName;
	private String userIcon;
	private String userSex;
	private String userGrade;
	private String userTitle;

	private String circleImageNumber;
	/**
	 * Reached through getCircleImage and setCircleImage, not accessors named after the field; the
	 * setter keeps the caller's list reference, so later changes to that list show up here.
	 */
	private List<ThesisImages> circleImageList;
	private List<TopicList> topicList;
	private List<FavourList> favourList;
	private List<ReplyList> replyList;

	/**
	 * Location attached to a post; circleGsp and circleAddress are plain strings that nothing here
	 * parses or checks.
	 */
	public static class GpsInfoBean {

		private String circleGsp;
		private String circleAddress;

		public void setCircleGsp(String circleGsp) {
			this.circleGsp = circleGsp;
		}

		public void setCircleAddress(String circleAddress) {
			this.circleAddress = circleAddress;
		}

		public String getCircleGsp() {
			return circleGsp;
		}

		public String getCircleAddress() {
			return circleAddress;
		}
	}

	/**
	 * Reply record with sender and receiver ids and names plus the text; replyList below uses the
	 * separate ReplyList type, not this nested class.
	 */
	public static class ReplyListBean {
		private String replyId;
		private String replyFromId;
		private String replyFromName;
		private String replyToId;
		private String replyToName;
		private String replyContent;

		public String getReplyId() {
			return replyId;
		}

		public void setReplyId(String replyId) {
			this.replyId = replyId;
		}

		public String getReplyFromId() {
			return replyFromId;
		}

		public void setReplyFromId(String replyFromId) {
			this.replyFromId = replyFromId;
		}

		public String getReplyFromName() {
			return replyFromName;
		}

		public void setReplyFromName(String replyFromName) {
			this.replyFromName = replyFromName;
		}

		public String getReplyToId() {
			return replyToId;
		}

		public void setReplyToId(String replyToId) {
			this.replyToId = replyToId;
		}

		public String getReplyToName() {
			return replyToName;
		}

		public void setReplyToName(String replyToName) {
			this.replyToName = replyToName;
		}

		public String getReplyContent() {
			return replyContent;
		}

		public void setReplyContent(String replyContent) {
			this.replyContent = replyContent;
		}
	}

	public String getUserUid() {
		return userUid;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserGrade() {
		return userGrade;
	}

	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleTime() {
		return circleTime;
	}

	public void setCircleTime(String circleTime) {
		this.circleTime = circleTime;
	}

	public String getCircleCount() {
		return circleCount;
	}

	public void setCircleCount(String circleCount) {
		this.circleCount = circleCount;
	}

	public GpsInfoBean getGpsInfo() {
		return gpsInfo;
	}

	public void setGpsInfo(GpsInfoBean gpsInfo) {
		this.gpsInfo = gpsInfo;
	}

	public String getCircleImageNumber() {
		return circleImageNumber;
	}

	public void setCircleImageNumber(String circleImageNumber) {
		this.circleImageNumber = circleImageNumber;
	}

	public List<ThesisImages> getCircleImage() {
		return circleImageList;
	}

	public void setCircleImage(List<ThesisImages> circleImage) {
		this.circleImageList = circleImage;
	}

	public String getCircleMp4() {
		return circleMp4;
	}

	public void setCircleMp4(String circleMp4) {
		this.circleMp4 = circleMp4;
	}

	public String getCircleZanNumber() {
		return circleZanNumber;
	}

	public void setCircleZanNumber(String circleZanNumber) {
		this.circleZanNumber = circleZanNumber;
	}

	public String getIfPraise() {
		return ifPraise;
	}

	public void setIfPraise(String ifPraise) {
		this.ifPraise = ifPraise;
	}

	public List<TopicList> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicList> topicList) {
		this.topicList = topicList;
	}

	public List<FavourList> getFavourList() {
		return favourList;
	}

	public void setFavourList(List<FavourList> favourList) {
		this.favourList = favourList;
	}

	public List<ReplyList> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyList> replyList) {
		this.replyList = replyList;
	}
	/**
	 * Does nothing, so a call from the video manager with a position and view holder has no effect
	 * on this item.
	 */
	@Override
	public void update(int position, NewTopicAdapter.MyViewHolder view, VideoPlayerManager videoPlayerManager) {

	}

	// Autoplay only with a video, on WIFI, and when enabled in settings
	private boolean needPlayVideo() {
		// Evaluated afresh on each call from both playNewVideo and stopPlayback, so a change of
		// network or setting between the two calls can give different answers; equals is called on
		// the result of getCurrentNetType, so that result must not be null.
		if (!Utils.isEmpty(circleMp4)&&Utils.getCurrentNetType(MyApplication.getContext()).equals("WIFI")&&SharePreferenceUtils.getSettingBoolean(MyApplication.getContext(),"videoautoplay")) {
			return true;
		}
		return false;
	}

	/**
	 * The download of the latest playNewVideo; stopPlayback drops it, so a download that ends
	 * after this item stopped being active plays nothing.
	 */
	private transient RequestCallBack<File> videoLoad;

	@Override
	public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
		// Logs the type of the player's internal media player
		Class c = player.getClass();
		try {
			// getDeclaredField sees only fields declared on the exact runtime class, so if
			// mMediaPlayer sits on a superclass, NoSuchFieldException is caught and printed and
			// the method carries on.
			Field f = c.getDeclaredField("mMediaPlayer");
			f.setAccessible(true);
			L.e("playNewVideo====type==" + f.getType().toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		// When the autoplay conditions fail, it returns before any download starts and leaves
		// videoLoad unchanged.
		if (!needPlayVideo()){return;}
		// The new callback is assigned to videoLoad before loadVideo runs, so a second
		// playNewVideo replaces it; the first download's onSuccess then finds videoLoad != this
		// and plays nothing.
		VideoLoadUtil.loadVideo(circleMp4, videoLoad = new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				L.e("视频下载完成==" + responseInfo.result.getAbsolutePath());
				// Compared by identity with the field, which is null after stopPlayback or a newer
				// callback after a later playNewVideo; in either case this file is not played,
				// though the completion log above still appears.
				if (videoLoad != this) {
					return;
				}
				// Uses the metadata and player passed in when the download began, while this item is
				// still the active one.
				videoPlayerManager.playNewVideo(currentItemMetaData, player, responseInfo.result.getAbsolutePath());
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				L.e("视频下载中");
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failed download is only logged; videoLoad still points at this callback, and
				// nothing is played or retried.
				e.printStackTrace();
				L.e("视频下载失败");
			}
		});
		// Logged as soon as the download is requested, before any file exists or playback starts.
		L.e("bean 播放视频 = " + circleMp4);
	}

	@Override
	public void stopPlayback(VideoPlayerManager videoPlayerManager) {
		// Cleared before the needPlayVideo check, so a pending download is abandoned even when
		// stopAnyPlayback is skipped below.
		videoLoad = null;
		if (!needPlayVideo()){return;}
		L.e("bean 停止视频 = " + circleMp4);
		// Stops whatever the manager is currently playing, not only this item's video.
		videoPlayerManager.stopAnyPlayback();
	}

}
