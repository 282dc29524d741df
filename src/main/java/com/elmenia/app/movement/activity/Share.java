/*
 * Shares a title, text, link and image to one social platform through Umeng's ShareAction, with
 * the platform chosen by an integer id. A caller builds a Share with an activity and id, plus
 * optional content, registers a ShareListener with setOnShareListener, then calls moment().
 * moment() builds the action, attaches the image and starts the share. The outcome comes back
 * through mUmShareListener, which passes it to the registered listener and drops the activity
 * reference.
 */
package com.elmenia.app.movement.activity;

import android.app.Activity;

import com.elmenia.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import utils.L;

public class Share {
    private Activity mActivity;
    private ShareListener onShareListener;
    private int platformId;

    String title;
    String content;
    String url;
    String imgUrl;
    /**
     * Every outcome (success, error or cancel) is passed to the caller's listener and then clears
     * mActivity, so the Share keeps no reference to the activity once a share has ended.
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

    /**
     * Leaves title, content, url and imgUrl null, so moment() adds none of them unless they are
     * assigned within the package first.
     */
    public Share(Activity context, int platformId) {
        mActivity = context;
        this.platformId = platformId;
    }

    public Share(Activity context, int platformId, String title, String content, String url, String imgurl) {
        mActivity = context;
        this.platformId = platformId;
        this.title = title;
        this.content = content;
        this.url = url;
        // The default icon id is stored as a decimal string in the same field as a web address;
        // moment() tells the two apart by trying to parse it as an integer.
        if (imgurl == null || imgurl.equals("")) {
            // default image given as a local resource id: the app's icon
            this.imgUrl = String.valueOf(R.mipmap.ic_default_icon);
        } else {
            this.imgUrl = imgurl;
        }
        // Logs the imgurl argument as passed, so an empty or null value shows here even though the
        // default icon was substituted.
        L.e("分享参数 title==" + title + ",content=" + content + ",url=" + url + ",imgurl=" + imgurl);
    }

    public void moment() {

        ShareAction shareAction = new ShareAction(mActivity);
        // Ids map as 0 to moments, 1 to WeChat, 2 to QQ, 3 to Qzone and 4 to Weibo; any other
        // value sets no platform.
        if (platformId == 0) {
            // 朋友圈
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            // For moments the content replaces the title, and the field itself is overwritten, so
            // the change persists on this instance.
            title = content;

        }
        if (platformId == 1) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        if (platformId == 2) {
            shareAction.setPlatform(SHARE_MEDIA.QQ);
        }
        if (platformId == 3) {
            shareAction.setPlatform(SHARE_MEDIA.QZONE);
        }
        if (platformId == 4) {
            shareAction.setPlatform(SHARE_MEDIA.SINA);
        }
        // Each part is added only when non-null; an empty string is still passed on.
        if (title != null) {
            shareAction.withTitle(title);
        }
        if (content != null) {
            shareAction.withText(content);
        }
        if (url != null) {
            shareAction.withTargetUrl(url);
        }
        UMImage umImage = null;
        if (imgUrl != null) {
            try {
                // A value that parses as an integer, including the default icon's id, is loaded
                // as a local resource id. Anything else, such as an http address, throws here and
                // is loaded as a network image.
                int resId = Integer.valueOf(imgUrl);
                umImage = new UMImage(mActivity, resId);//资源文件
                umImage.setThumb(new UMImage(mActivity, resId));
                L.i("本地图片");
            } catch (NumberFormatException e) {
                L.i("网络图片");
                umImage = new UMImage(mActivity, imgUrl);//网络图片
                umImage.setThumb(new UMImage(mActivity, imgUrl));
            }

        }
        if (umImage != null) {
            shareAction.withMedia(umImage);
        }
        // The callback has to be attached before share() so that the listener receives the result.
        shareAction.setCallback(mUmShareListener);
        shareAction.share();

    }

    public void setOnShareListener(ShareListener onShareListener) {
        // A null argument is ignored and leaves any earlier listener in place.
        if (onShareListener != null) {
            this.onShareListener = onShareListener;
        }
    }

    /**
     * Receives the share outcome along with the platform it came from; each method is called once
     * per share, from mUmShareListener.
     */
    public interface ShareListener {
        void successful(SHARE_MEDIA platform);

        void failed(SHARE_MEDIA platform, Throwable t);

        void cancle(SHARE_MEDIA platform);
    }


}
