/*
 * Starts app screens by calling startActivity on the context given to the constructor. It offers a
 * login-gated chooser for publishing a circle post, direct openers for a talent profile and a
 * focus page, and two openActivity overloads. Those overloads map a home-feed item's or carousel
 * item's type code to a target screen and its extras.
 */
package utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.community.activity.CommunityDetailActivity;
import com.elmenia.app.community.activity.PerPlateActivity;
import com.elmenia.app.friend.activity.PublishCircleActivity;
import com.elmenia.app.friend.activity.TalentDetailActivity;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.elmenia.app.movement.bean.HomeHeadBean;
import com.elmenia.app.movement.bean.HomeListBean;

public class OpenActivityUtil {

    private Context context;
    public OpenActivityUtil(Context context){
        this.context = context;

    }


    /**
     * 发布圈子
     */
    public void openPublicCricleActivity() {
        // Delegates with no extras.
        openPublicCricleActivity(null);



    }



    /**
     * 发布圈子
     */
    public void openPublicCricleActivity(final Bundle bundle) {
        // Nothing opens unless checkLogin(true, context) returns true.
        if(MyApplication.getInstance().checkLogin(true, context)){
            final Intent intent = new Intent(context, PublishCircleActivity.class);
            if(bundle != null)
                intent.putExtras(bundle);
            // The chosen item's index is passed as the pubclishcircle_contentswitch extra: 0 for
            // text, 1 for image and 2 for short video. The intent is built before the dialog, so
            // the bundle's extras are already on it when an item is picked.
            new AlertDialog.Builder(context).setTitle("选择要发送的内容").setItems(new String[] {"文字", "图片", "小视频" }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(intent.putExtra("pubclishcircle_contentswitch", which));
                }
            }).create().show();

        }

    }



    public  void openTalentDetailActivity(String userId){
        context.startActivity(new Intent(context, TalentDetailActivity.class).putExtra("talentsId", userId));
    }

    public void openMovementFocusActivity(String url){
        Intent focusIntent = new Intent(context, Movement_FocusActivity.class);
        focusIntent.putExtra("turl", url);
        context.startActivity(focusIntent);

    }


    /**
     * Maps pushType to a screen. "0" and "1" open Movement_FocusActivity with turl and tid, "3"
     * opens TopicDetailActivity with topicId, and "4" opens CommunityDetailActivity with turl. Any
     * other value, such as "2", leaves intent null and starts nothing.
     */
    public void openActivity(HomeListBean homeListBean){
        L.e("openActivity homeListBean getPushType" +homeListBean.getPushType());
        Intent intent =null;
        try {
            // A null pushType makes the string switch throw NullPointerException, which the catch
            // below logs instead of letting it propagate.
            switch (homeListBean.getPushType()){
                case "0":
                case "1":
                    intent = new Intent(context, Movement_FocusActivity.class);
                    intent.putExtra("turl", homeListBean.getPushUrl());
                    intent.putExtra("tid", homeListBean.getPostId());
                    break;
                case "3":
                    intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topicId", homeListBean.getPostId());
                    break;
                case "4":
                    intent = new Intent(context, CommunityDetailActivity.class);
                    intent.putExtra("turl",homeListBean.getPushUrl());
                    break;
            }
            if(intent != null) context.startActivity(intent);
        }catch (NullPointerException e){
            e.printStackTrace();
            L.i("跳转页面配置参数错误");
        }
    }

    /**
     * Applies the same mapping as the feed overload to carouselType, plus "2", which opens
     * PerPlateActivity with forumid set to the post id.
     */
    public void openActivity(HomeHeadBean homeHeadBean){
        L.e("openActivity homeHeadBean getCarouselType" +homeHeadBean.getCarouselType());
        Intent intent =null;
        try {
            switch (homeHeadBean.getCarouselType()){
                case "0":
                case "1":
                   intent = new Intent(context, Movement_FocusActivity.class);
                    intent.putExtra("turl", homeHeadBean.getCarouselUrl());
                    intent.putExtra("tid", homeHeadBean.getPostId());
                    break;
                case "2":
                    intent = new Intent(context, PerPlateActivity.class);
                    intent.putExtra("forumid",homeHeadBean.getPostId());
                    break;
                case "3":
                    intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topicId",homeHeadBean.getPostId());
                    break;
                case "4":
                    intent = new Intent(context, CommunityDetailActivity.class);
                    intent.putExtra("turl",homeHeadBean.getCarouselUrl());
                    break;
            }
            if(intent != null) context.startActivity(intent);
        }catch (NullPointerException e){
            e.printStackTrace();
            L.i("跳转页面配置参数错误");
        }
    }
}
