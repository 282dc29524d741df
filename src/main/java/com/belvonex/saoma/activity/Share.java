/*
 * Sends one share through the Umeng ShareAction to a platform picked by a numeric id, carrying a
 * title, text, target link and optional image, and reports the outcome through a ShareListener.
 * The caller builds an instance, sets the listener, then calls moment. The SDK later calls back
 * into mUmShareListener, which forwards to that listener and drops the activity reference.
 */
package com.belvonex.saoma.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class Share {

    private Activity mActivity;
    private int      platformId;
    private String   mTitle;
    private String   mContent;
    private String   mUrl;
    private String   mImgUrl;

    private ShareListener onShareListener;

    /**
     * Each outcome clears mActivity after notifying, so after any result the instance no longer
     * holds the activity.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            onShareListener.successful(platform);
            mActivity = null;
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            onShareListener.failed(platform, t);
            mActivity = null;
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            onShareListener.cancle(platform);
            mActivity = null;
        }
    };

    public Share(Activity context, int platformId) {
        this.mActivity = context;
        this.platformId = platformId;
    }

    public Share(Activity context, int platformId, String title, String content, String url,
            String imgUrl) {
        this.mActivity = context;
        this.platformId = platformId;
        this.mTitle = title;
        this.mContent = content;
        this.mUrl = url;
        this.mImgUrl = imgUrl;
    }

    public void moment() {

        ShareAction action = new ShareAction(mActivity);

        // Ids map 0 to WeChat Moments, 1 to WeChat, 2 to QQ, 3 to Qzone and 4 to Sina Weibo; for
        // example, ShareAPP passes 3 for the Qzone row.
        if (platformId == 0) {
            action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if (platformId == 1) {
            action.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        if (platformId == 2) {
            action.setPlatform(SHARE_MEDIA.QQ);
        }
        if (platformId == 3) {
            action.setPlatform(SHARE_MEDIA.QZONE);
        }
        if (platformId == 4) {
            action.setPlatform(SHARE_MEDIA.SINA);
        }
        // Sina (id 4) gets no title, only the text, link and optional image.
        if (platformId != 4) {
            action.withTitle(mTitle);
        }
        action.withText(mContent);
        action.withTargetUrl(mUrl);
        // A share without an image URL goes without a picture.
        if (!TextUtils.isEmpty(mImgUrl)) {
            UMImage image = new UMImage(mActivity, mImgUrl);
            action.withMedia(image);
        }
        action.setCallback(mUmShareListener);
        action.share();
    }

    /**
     * A null argument is ignored, which leaves any earlier listener in place.
     */
    public void setOnShareListener(ShareListener onShareListener) {
        if (onShareListener != null) {
            this.onShareListener = onShareListener;
        }
    }

    public interface ShareListener {
        void successful(SHARE_MEDIA platform);

        void failed(SHARE_MEDIA platform, Throwable t);

        void cancle(SHARE_MEDIA platform);
    }
}
