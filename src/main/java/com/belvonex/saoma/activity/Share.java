package com.belvonex.saoma.activity;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Sends one share through the Umeng ShareAction. platformId picks the target: 0 WeChat moments, 1
 * WeChat, 2 QQ, 3 QZone, 4 Sina.
 */
public class Share {

    private Activity mActivity;
    private int      platformId;
    private String   mTitle;
    private String   mContent;
    private String   mUrl;
    private String   mImgUrl;

    private ShareListener onShareListener;

    /**
     * Each result clears mActivity, so this object stops holding the activity once the share ends.
     * setOnShareListener must have supplied a listener before moment(), because these callbacks
     * call it unchecked.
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
     * Leaves title, content and URL null.
     */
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

        // Any id outside 0 to 4 sets no platform.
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
        // Sina (id 4) gets no title; every other id does.
        if (platformId != 4) {
            action.withTitle(mTitle);
        }
        action.withText(mContent);
        action.withTargetUrl(mUrl);
        UMImage image = new UMImage(mActivity, "http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=微距摄影&step_word=&pn=0&spn=0&di=0&pi=&rn=1&tn=baiduimagedetail&is=&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=3917622996%2C3549480648&os=2308861238%2C232569209&simid=&adpicid=0&ln=1000&fr=&fmq=1458299097697_R&fm=&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=-1&oriquery=&objurl=http%3A%2F%2Fwww.tyns.net.cn%2Fbbs%2FUploadFile%2F2014-3%2F20143219523213342.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Ft4w2j_z%26e3Bkwt17_z%26e3Bv54AzdH3Ffjw6viAzdH3F1jpwts%3Fvp%3Dcann8m9ba%26z%3Da%26trg%3D1%26o561%3D%25Ec%25BE%25AE%25Eb%25B0%25lD%26fpjr_o561%3D%26rg%3D0d%26frg%3Da%261t%3D8mamn0l8n9ba%26rt%3D%266g%3D8%26pg%3Dkwt17t4w2j1jpwts%26tf%3D%26tfpyrj%3Dd%26tj%3D7pu-b%265j%3D7pu-b%26tg%3D%26vs%3Dd%26s4%3D-8%26fp%3D-8%26vf%3Dnc9l9bam9b%25dCnl80mddllm%265f%3Ddndcmldal%25dCdnabbm8dnb%26ft4t1%3Dl0m9nmb%25dCmllcnc898%26w1rtvt1%3Da%26sg%3D8aaa%26u6%3D%26u4q%3D89mac8m89mnnd_R%26u4%3D1jpwts%26tv%3Da%26f%3D7g1jutgj1%26fj%3D%26f4j%3D%26pwk%3Da%26ot1pi%3D%26ijt2ip%3D%26uwvj%3D7g1jutgj1%26tfp%3D%263tp%3D%26v2%3D%26k1pyrj%3Da%2656tq7j6y%3D%265k376s%3Dippr%25nA%25dF%25dFooo_z%26e3Bpygf_z%26e3Bgjp_z%26e3Bvg%25dFkkf%25dFUrs5w1Ftsj%25dFda89-n%25dFda89nd8lcdnd8nn9d_z%26e3B3r2%26u65476s%3Dtrr6_zdC%25d9qAz1HnFAz1HnF555_z%25dmjnBry2u_z%25dmjnB23r_z%25dmjnBe2Az1HnFhhuAz1HnF8pu6hhu_z%25dmjnBou6%25nFhcom8p8%25nDgl%25dmI8%25nDvkagv%262f4%3D0aaaa8j&gsm=0&rpstart=0&rpnum=0");
        action.withMedia(image);
        // The callback is set before share() so the result reaches mUmShareListener.
        action.setCallback(mUmShareListener);
        action.share();
    }

    /**
     * A null argument is ignored and the previous listener is kept.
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
