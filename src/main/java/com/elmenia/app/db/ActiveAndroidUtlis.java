/*
 * Stores two kinds of user posts in the local ActiveAndroid database and uploads them in
 * background threads: circle posts, whose MyDraftBean row has type "1", and card posts, whose row
 * has type "0". An upload first marks the draft "Sending" and saves it through the matching save
 * method. A worker thread then builds a JSON payload and a map of local file paths and calls
 * sendFileData. On result code "1000" the draft is deleted; on any other code it is saved back as
 * "Unsend". checkSendFailedData finds drafts still in "Sending" and offers to resend them. Each
 * change is announced through EventBus with MyDraftUpdateEvent and ToastEvent.
 */
package com.elmenia.app.db;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.elmenia.app.R;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.community.bean.PublicCardBean;
import com.elmenia.app.community.bean.PublicCardItemBean;
import com.elmenia.app.community.bean.PublishCardImageBean;
import com.elmenia.app.community.bean.PublishCircleTopicBean;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.event.ToastEvent;
import com.elmenia.app.friend.bean.PublishCircleBean;
import com.elmenia.app.friend.bean.PublishCircleImageBean;
import com.elmenia.app.menu.bean.MyDraftBean;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.BaseTest;
import utils.DataClearManager;
import utils.L;
import utils.MyNetWorkResult;
import utils.ToastUtils;
import utils.Utils;

public class ActiveAndroidUtlis {

    /**
     * Returns every draft of the logged-in user, newest first. The read runs inside a transaction,
     * and endTransaction is in finally, so the transaction is closed even if the query throws.
     */
    public static List<MyDraftBean> getMyDrafts() {
        ActiveAndroid.beginTransaction();
        List<MyDraftBean> myDraftBean = new ArrayList<MyDraftBean>();
        try {
            myDraftBean = new Select().from(MyDraftBean.class).where("uid = ? ", LoginActivity.getUserInfo().getUserUID()).orderBy("time desc").execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return myDraftBean;
    }

    /**
     * Shows the dialog only when at least one circle or card draft of the current user is still
     * marked "Sending". This is the state a draft keeps if its upload thread never reached the
     * status reset. The lists are final so both button listeners can read them.
     */
    public static void checkSendFailedData(Activity activity) {
        final List<PublishCircleBean> publishCircleBeans = getSendIngPublishCircle();
        final List<PublicCardBean> publicCardBeans = getSendIngPublicCard();
        boolean haveSendFailed = false;
        if (publishCircleBeans != null && publishCircleBeans.size() > 0) {
            haveSendFailed = true;
        }
        if (publicCardBeans != null && publicCardBeans.size() > 0) {
            haveSendFailed = true;
        }
        if (haveSendFailed) {
            // Resend calls PubishCircle or PubishCard for each pending item. Each of those starts
            // its own thread, so the click returns at once and the toast tells the user the work
            // continues in the background.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("您有未发送成功的内容，是否需要继续发送？").setPositiveButton("现在发送", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ToastUtils.show(MyApplication.getContext(), "正在后台为您发送");
                    if (publishCircleBeans != null) {
                        for (int i = 0; i < publishCircleBeans.size(); i++) {
                            PubishCircle(publishCircleBeans.get(i));
                        }
                    }
                    if (publicCardBeans != null) {
                        for (int o = 0; o < publicCardBeans.size(); o++) {
                            PubishCard(publicCardBeans.get(o));
                        }
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消发送", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling resets each draft to "Unsend" and saves it, so the next check no
                    // longer finds it and it stays in the draft list as an ordinary draft.
                    if (publishCircleBeans != null) {
                        for (int i = 0; i < publishCircleBeans.size(); i++) {
                            MyDraftBean myDraftBean = publishCircleBeans.get(i).getMydraftBean();
                            myDraftBean.setStatus("Unsend");
                            myDraftBean.save();
                        }
                    }
                    if (publicCardBeans != null) {
                        for (int o = 0; o < publicCardBeans.size(); o++) {
                            MyDraftBean myDraftBean = publicCardBeans.get(o).getMydraftBean();
                            myDraftBean.setStatus("Unsend");
                            myDraftBean.save();
                        }
                    }
                }
            }).create();
            // Non-cancelable, so back or an outside tap cannot close the dialog; only one of the
            // two buttons can.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

    }

    /**
     * Returns the current user's circle drafts (type "1") in status "Sending", newest first. Each
     * draft row's getItem result is cast to PublishCircleBean. With no matching rows the result is
     * an empty list, not null.
     */
    public static List<PublishCircleBean> getSendIngPublishCircle() {
        List<PublishCircleBean> publishCircleBeans = new ArrayList<PublishCircleBean>();

        List<MyDraftBean> myDraftBean = new Select().from(MyDraftBean.class).where("uid = ? ", LoginActivity.getUserInfo().getUserUID()).and("status = ?", "Sending").and("type = ?", "1").orderBy("time desc").execute();
        PublishCircleBean publishCircleBean;
        if (myDraftBean.size() > 0) {
            for (int i = 0; i < myDraftBean.size(); i++) {
                publishCircleBean = (PublishCircleBean) myDraftBean.get(i).getItem();
                publishCircleBeans.add(publishCircleBean);
            }
        }
        return publishCircleBeans;
    }

    /**
     * Same query as getSendIngPublishCircle but for card drafts (type "0"), casting each row's
     * getItem result to PublicCardBean.
     */
    public static List<PublicCardBean> getSendIngPublicCard() {
        List<PublicCardBean> publicCardBeans = new ArrayList<PublicCardBean>();

        List<MyDraftBean> myDraftBean = new Select().from(MyDraftBean.class).where("uid = ? ", LoginActivity.getUserInfo().getUserUID()).and("status = ?", "Sending").and("type = ?", "0").orderBy("time desc").execute();
        PublicCardBean publicCardBean;
        if (myDraftBean.size() > 0) {
            for (int i = 0; i < myDraftBean.size(); i++) {
                publicCardBean = (PublicCardBean) myDraftBean.get(i).getItem();
                publicCardBeans.add(publicCardBean);
            }
        }
        return publicCardBeans;
    }

    /**
     * Reuses the card's draft or creates one, marks it "Sending" and persists everything through
     * savePublicCardBean. It then posts a draft-update event and uploads on a new thread, so the
     * caller is not blocked by the network.
     */
    public static void PubishCard(final PublicCardBean publicCardBean) {
        final List<PublicCardItemBean> publicCardItemBeans = publicCardBean.getPublicCardItems();
        MyDraftBean bean;
        if (publicCardBean.getMydraftBean() == null) {
            bean = new MyDraftBean();
        } else {
            bean = publicCardBean.getMydraftBean();
        }

        // The status is set before saving because savePublicCardBean only defaults an empty status
        // to "Unsend". It also shows its "saved" toast only for "Unsend", so a send does not
        // produce that toast.
        bean.setStatus("Sending");
        publicCardBean.setMydraftBean(bean);
        savePublicCardBean(publicCardBean);
        EventBus.getDefault().post(new MyDraftUpdateEvent("0", false));


        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> imgmap = new HashMap<String, String>();
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // Counts the images of every item together; the total is sent as imgNum.
                int imanum = 0;
                try {
                    jsonObject.put("postTitle", publicCardBean.getTextTilte());
                    jsonObject.put("sectionId", publicCardBean.getTypeId());
                    for (int i = 0; i < publicCardItemBeans.size(); i++) {
                        imanum = imanum + publicCardItemBeans.get(i).getImgUrls().size();
                        jsonArray.put(publicCardItemBeans.get(i).getTextContent());
                        for (int x = 0; x < publicCardItemBeans.get(i).getImgUrls().size(); x++) {
                            L.e("第" + i + "条数据的第" + x + "个图片地址" + String.valueOf(publicCardItemBeans.get(i).getImgUrls().get(x)));
                            // The key joins the item index and the image index, for example item
                            // 2, image 0 becomes "2:0", so images of different items never share a
                            // key.
                            imgmap.put(i + ":" + x, publicCardItemBeans.get(i).getImgUrls().get(x).getImageUrl());
                        }
                    }
                    jsonObject.put("imgNum", "" + imanum);
                    jsonObject.put("postCount", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                BaseTest basetest = new BaseTest();
                // Blocking upload to the "PostUp" endpoint, with the JSON text and the file map.
                // It runs on this worker thread, never on the caller's thread.
                String result = basetest.sendFileData(MyApplication.getContext(), BaseParams.HAOCHEOKURL + "PostUp", imgmap, jsonObject.toString());
                MyNetWorkResult myNetWorkResult = new MyNetWorkResult(result);
                // Reset before the branch because delDraft skips drafts in "Sending". Without this
                // the success path would keep the draft, and the failure path would save it still
                // marked as sending.
                publicCardBean.getMydraftBean().setStatus("Unsend");
                if (myNetWorkResult.getResultCode().equals("1000")) {
                    // A null id means the draft row was never stored, so there is nothing to
                    // delete or update.
                    if (publicCardBean.getMydraftBean().getId() != null) {
                        delDraft(publicCardBean.getMydraftBean());
                    }
                } else {
                    if (publicCardBean.getMydraftBean().getId() != null) {
                        publicCardBean.getMydraftBean().save();
                    }
                }
                EventBus.getDefault().post(new ToastEvent(myNetWorkResult.getMsg()));
                // The true flag marks the event sent after the upload has finished; the events
                // posted before the thread starts carry false.
                EventBus.getDefault().post(new MyDraftUpdateEvent("0", true));
            }
        }).start();

    }

    /**
     * Same flow as PubishCard for circle posts, sent to the "CircleUp" endpoint. Here the first
     * update event is posted after the thread starts, so it may reach subscribers before or after
     * the worker's own events.
     */
    public static void PubishCircle(final PublishCircleBean publishCircleBean) {
        final MyDraftBean myDraftBean;
        MyDraftBean bean;
        if (publishCircleBean.getMydraftBean() == null) {
            bean = new MyDraftBean();
        } else {
            bean = publishCircleBean.getMydraftBean();
        }

        bean.setStatus("Sending");
        publishCircleBean.setMydraftBean(bean);
        savePublishCircleBean(publishCircleBean);
        // Final copy of the draft so the Runnable can set its status and delete it.
        myDraftBean = bean;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> imgmap = new HashMap<String, String>();
                // A video takes precedence: when a video path is set, images are not sent. The
                // thumbnail path is the video path with ".mp4" replaced by ".jpg", e.g. "/x/a.mp4"
                // gives "/x/a.jpg".
                if (!Utils.isEmpty(publishCircleBean.getVideoPath())) {
                    L.e("发布朋友圈  有视频");
                    imgmap.put("video", publishCircleBean.getVideoPath());
                    imgmap.put("videoImg", publishCircleBean.getVideoPath().replace(".mp4", ".jpg"));
                } else {
                    for (int i = 0; i < publishCircleBean.getPublishCircleImageBeans().size(); i++) {
                        // Image keys are numbered by position: Circleimg0, Circleimg1 and so on.
                        imgmap.put("Circleimg" + i, publishCircleBean.getPublishCircleImageBeans().get(i).getImageUrl());
                    }
                    L.e("发布朋友圈  没有视频  图片数：" + imgmap.size());
                }
                JSONObject jo = new JSONObject();
                try {
                    // imgNum counts the map entries, so a video post reports 2 (the video and its
                    // thumbnail).
                    jo.put("imgNum", "" + imgmap.size());
                    // The content goes through Html.fromHtml and trim, so markup is reduced to
                    // plain text before sending.
                    jo.put("CircleContent", Html.fromHtml(publishCircleBean.getContent()).toString().trim());
                    String addressInfo = "";
                    if (!Utils.isEmpty(publishCircleBean.getLongitude()) && !Utils.isEmpty(publishCircleBean.getLatitude())) {
                        // Sent only when both coordinates are non-empty, as
                        // "longitude|latitude|name", with "未知位置" used when the name is empty;
                        // otherwise an empty string is sent.
                        addressInfo = addressInfo + publishCircleBean.getLongitude() + "|" + publishCircleBean.getLatitude() + "|" + (Utils.isEmpty(publishCircleBean.getAddressName()) ? "未知位置" : publishCircleBean.getAddressName());
                    }

                    jo.put("CircleGeography", addressInfo);

                    StringBuffer topic = new StringBuffer();
                    for (int i = 0; i < publishCircleBean.getPublishCircleTopicBeans().size(); i++) {
                        // Topic ids are joined with "|" and no trailing separator, e.g. ids 5 and
                        // 7 give "5|7".
                        topic.append(publishCircleBean.getPublishCircleTopicBeans().get(i).getTopicId() + (i == publishCircleBean.getPublishCircleTopicBeans().size() - 1 ? "" : "|"));
                    }

                    jo.put("CircleTopicId", topic.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("发布朋友圈  最终json==" + jo.toString());

                BaseTest basetest = new BaseTest();
                String result = basetest.sendFileData(MyApplication.getContext(), BaseParams.HAOCHEOKURL + "CircleUp", imgmap, jo.toString());
                MyNetWorkResult myNetWorkResult = new MyNetWorkResult(result);
                // Reset first for the same reason as in PubishCard: delDraft ignores drafts that
                // are still "Sending".
                myDraftBean.setStatus("Unsend");
                if (myNetWorkResult.getResultCode().equals("1000")) {
                    delDraft(myDraftBean);
                } else {
                    if (publishCircleBean.getMydraftBean().getId() != null) {
                        publishCircleBean.getMydraftBean().save();
                    }
                }
                EventBus.getDefault().post(new ToastEvent(myNetWorkResult.getMsg()));
                EventBus.getDefault().post(new MyDraftUpdateEvent("1", true));
            }
        }).start();
        EventBus.getDefault().post(new MyDraftUpdateEvent("1", false));
    }


    /**
     * In one transaction this writes the draft summary row and then the post. It then matches the
     * post's images and topics to their stored rows by position. The draft-update event is in
     * finally, so listeners refresh even if saving throws.
     */
    public static void savePublishCircleBean(PublishCircleBean publishCircleBean) {
        ActiveAndroid.beginTransaction();
        try {
            MyDraftBean myDraftBean;
            if (publishCircleBean.getMydraftBean() == null) {
                myDraftBean = new MyDraftBean();
            } else {
                myDraftBean = publishCircleBean.getMydraftBean();
            }

            // An empty post body gets a placeholder draft title.
            String tilte = publishCircleBean.getContent();
            if (Utils.isEmpty(tilte)) {
                tilte = "暂无内容";
            }
            // A copy of the in-memory image list, taken before any row is written.
            ArrayList<PublishCircleImageBean> newpublishCircleImageBeans = new ArrayList<PublishCircleImageBean>(publishCircleBean.getPublishCircleImageBeans());

            myDraftBean.setType("1");
            myDraftBean.setTitle(tilte);
            // For a video post the video path is stored as imgUrl. delDraft later looks for ".mp4"
            // in this field to decide whether to delete the video file.
            if (!Utils.isEmpty(publishCircleBean.getVideoPath())) {//保存的是视频
                myDraftBean.setImgUrl(publishCircleBean.getVideoPath());
            } else {//保存的是图片
                if (newpublishCircleImageBeans.size() > 0) {
                    myDraftBean.setImgUrl(newpublishCircleImageBeans.get(0).getImageUrl());
                } else {
                    myDraftBean.setImgUrl("");
                }
            }
            // The save time is refreshed on each save, so getMyDrafts lists the most recently
            // saved draft first.
            myDraftBean.setTime(System.currentTimeMillis());
            myDraftBean.setTypeString(MyApplication.getContext().getString(R.string.tab3text));
            myDraftBean.setTypeId("-1");
            myDraftBean.setUid(LoginActivity.getUserInfo().getUserUID());
            // An existing status, such as "Sending" set by PubishCircle, is kept; only an empty
            // status becomes "Unsend".
            if (Utils.isEmpty(myDraftBean.getStatus())) {
                myDraftBean.setStatus("Unsend");
            }
            // The draft is saved before the post so that the post refers to a stored row with an
            // id.
            myDraftBean.save();

            publishCircleBean.setMydraftBean(myDraftBean);
            publishCircleBean.save();

            //图片  一对多
            ArrayList<PublishCircleImageBean> dbpublishCircleImageBeans = new ArrayList<PublishCircleImageBean>(publishCircleBean.getPublishCircleImageBeansFromDB());
            // Matching by index. Where both lists have index i, the stored row takes the new
            // values. Where only the new list has it, the new bean is inserted. Where only the
            // stored list has it, that row is deleted. Example: 2 new and 3 stored gives rows 0
            // and 1 updated and row 2 deleted; 3 new and 1 stored gives row 0 updated and beans 1
            // and 2 inserted.
            int imageMaxSize = Math.max(newpublishCircleImageBeans.size(), dbpublishCircleImageBeans.size());
            for (int i = 0; i < imageMaxSize; i++) {
                if (i < newpublishCircleImageBeans.size()) {
                    //说明新列表里有 即包括多余0下标内容同时也包含原来移除过的内容  不知道是不是原来的的下标
                    if (i < dbpublishCircleImageBeans.size()) {
                        // 如果包含下标 说明原来数据里有，则直接更新内容（包括原来移除过的内容）
                        dbpublishCircleImageBeans.get(i).setImageUrl(newpublishCircleImageBeans.get(i).getImageUrl());
                        dbpublishCircleImageBeans.get(i).setImageHight(newpublishCircleImageBeans.get(i).getImageHight());
                        dbpublishCircleImageBeans.get(i).setImageWidth(newpublishCircleImageBeans.get(i).getImageWidth());
                        dbpublishCircleImageBeans.get(i).setPublishCircleBean(publishCircleBean);
                        dbpublishCircleImageBeans.get(i).save();
                    } else {  //如果不包含下标，则新增数据
                        newpublishCircleImageBeans.get(i).setPublishCircleBean(publishCircleBean);
                        newpublishCircleImageBeans.get(i).save();
                    }
                } else {//如果新的list不包含下标 则删除raw数据中该行数据
                    if (i < dbpublishCircleImageBeans.size()) {
                        dbpublishCircleImageBeans.get(i).delete();
                    }
                }
            }


            //话题 一对多
            ArrayList<PublishCircleTopicBean> newPublishCircleTopicBeans = new ArrayList<PublishCircleTopicBean>(publishCircleBean.getPublishCircleTopicBeans());
            // Topics use the same index matching as images, copying index, name and id into reused
            // rows.
            ArrayList<PublishCircleTopicBean> dbPublishCircleTopicBeans = new ArrayList<PublishCircleTopicBean>(publishCircleBean.getPublishCircleTopicBeansFromDB());
            int topicMaxSize = Math.max(newPublishCircleTopicBeans.size(), dbPublishCircleTopicBeans.size());
            for (int i = 0; i < topicMaxSize; i++) {
                if (i < newPublishCircleTopicBeans.size()) {
                    if (i < dbPublishCircleTopicBeans.size()) {
                        dbPublishCircleTopicBeans.get(i).setPublishCircleBean(publishCircleBean);
                        dbPublishCircleTopicBeans.get(i).setTopicIndex(newPublishCircleTopicBeans.get(i).getTopicIndex());
                        dbPublishCircleTopicBeans.get(i).setTopicName(newPublishCircleTopicBeans.get(i).getTopicName());
                        dbPublishCircleTopicBeans.get(i).setTopicId(newPublishCircleTopicBeans.get(i).getTopicId());
                        dbPublishCircleTopicBeans.get(i).save();
                    } else {  //如果不包含下标，则新增数据
                        newPublishCircleTopicBeans.get(i).setPublishCircleBean(publishCircleBean);
                        newPublishCircleTopicBeans.get(i).save();

                    }
                } else {//如果新的list不包含下标 则删除raw数据中该行数据
                    // No bounds check is needed: here i is at least the new size and below the
                    // larger of the two sizes, so it is a valid stored index.
                    dbPublishCircleTopicBeans.get(i).delete();
                }
            }
            // The commit is marked before the toast. The "saved" toast appears only for "Unsend"
            // drafts, meaning a plain save rather than a send.
            ActiveAndroid.setTransactionSuccessful();
            if (myDraftBean.getStatus().equals("Unsend")) {
                EventBus.getDefault().post(new ToastEvent("保存成功"));
            }
        } finally {
            ActiveAndroid.endTransaction();
            EventBus.getDefault().post(new MyDraftUpdateEvent("1", false));
        }
    }


    /**
     * Card counterpart of savePublishCircleBean: draft row with type "0", then the card. Its items
     * are matched to stored rows by index, and each item's images are matched the same way inside
     * it.
     */
    public static void savePublicCardBean(PublicCardBean publicCardBean) {
        ActiveAndroid.beginTransaction();
        try {
            MyDraftBean myDraftBean;
            if (publicCardBean.getMydraftBean() == null) {
                myDraftBean = new MyDraftBean();
            } else {
                myDraftBean = publicCardBean.getMydraftBean();
            }

            String tilte = publicCardBean.getTextTilte();
            if (Utils.isEmpty(tilte)) {
                tilte = "暂无内容";
            }

            myDraftBean.setType("0");
            myDraftBean.setTitle(tilte);
            // Cleared here and filled later with the first image found among the items.
            myDraftBean.setImgUrl("");
            myDraftBean.setTime(System.currentTimeMillis());
            myDraftBean.setTypeString(publicCardBean.getTypeString());
            myDraftBean.setTypeId(publicCardBean.getTypeId());
            myDraftBean.setUid(LoginActivity.getUserInfo().getUserUID());
            if (Utils.isEmpty(myDraftBean.getStatus())) {
                myDraftBean.setStatus("Unsend");
            }

            myDraftBean.save();
            publicCardBean.setMydraftBean(myDraftBean);
            publicCardBean.save();
//            保存imagebean到对应聚体publicCardItemBean里面  \\用新列表
            final ArrayList<PublicCardItemBean> newpublicCardItemBeans = new ArrayList(publicCardBean.getPublicCardItems());
//            用旧列表  来判断新列表是否数据库中包含(更新)-- 不包含(新增)----- 如果旧的包含新的不包含此行数据则移除移除
            ArrayList<PublicCardItemBean> dbpublicCardItemBeans = (ArrayList<PublicCardItemBean>) publicCardBean.getPublicCardItemsFromDB(false);
            // The same index matching as for circle images: reuse a stored item, insert a new one,
            // or delete a stored item with no new counterpart.
            int maxsize = Math.max(newpublicCardItemBeans.size(), dbpublicCardItemBeans.size());
            PublicCardItemBean publicCardItemBean;
            for (int i = 0; i < maxsize; i++) {
                if (i < newpublicCardItemBeans.size()) {
                    //如果 新的对象包含此下标
                    if (i < dbpublicCardItemBeans.size()) { // 如果 旧的对象包含此下标
                        // A reused stored item takes the new item's image list and text, so its id
                        // and row stay the same.
                        publicCardItemBean = dbpublicCardItemBeans.get(i);
                        publicCardItemBean.setImgUrls((ArrayList<PublishCardImageBean>) newpublicCardItemBeans.get(i).getImgUrls());
                        publicCardItemBean.setTextContent(newpublicCardItemBeans.get(i).getTextContent());
                    } else {
                        publicCardItemBean = newpublicCardItemBeans.get(i);

                    }
                    // The item is linked and saved before its images, so the images can refer to a
                    // stored item.
                    publicCardItemBean.setPublicCardBean(publicCardBean);
                    publicCardItemBean.save();
                    //设置imageBean 的父委托viewBean
                    List<PublishCardImageBean> newlist = new ArrayList<PublishCardImageBean>(publicCardItemBean.getImgUrls());
                    // Only the first image of the first item that has images becomes the draft
                    // thumbnail; after that imgUrl is no longer empty and later items leave it
                    // alone.
                    if (newlist.size() > 0 && Utils.isEmpty(myDraftBean.getImgUrl())) {
                        myDraftBean.setImgUrl(newlist.get(0).getImageUrl());
                        myDraftBean.save();
                    }
                    L.e("新list size=" + newlist.size() + ",dblist size==" + publicCardItemBean.getImgUrlsFromDB().size());
                    publicCardItemBean.getImgUrlsFromDB();
                    int imgUrlMaxSize = Math.max(newlist.size(), publicCardItemBean.getImgUrls().size());
                    // For each image index: update the bean at that index when both lists have it,
                    // insert the new bean when only the new list has it, and delete the stored
                    // bean when only the stored list has it.
                    for (int o = 0; o < imgUrlMaxSize; o++) {
                        if (o < newlist.size()) { // 说明新列表里有 即包括多余0下标内容同时也包含原来移除过的内容  不知道是不是原来的的下标
                            if (o < publicCardItemBean.getImgUrls().size()) { // 如果包含下标 说明原来数据里有，则直接更新内容（包括原来移除过的内容）
                                L.e("更新db 保存图片 path=" + newlist.get(o).getImageUrl());
                                publicCardItemBean.getImgUrls().get(o).setPublicCardItemBean(publicCardItemBean);
                                publicCardItemBean.getImgUrls().get(o).setImageUrl(newlist.get(o).getImageUrl());
                                publicCardItemBean.getImgUrls().get(o).save();
                            } else { //如果不包含下标，则新增数据
                                L.e("新建数据 保存图片 path=" + newlist.get(o).getImageUrl());
                                newlist.get(o).setPublicCardItemBean(publicCardItemBean);
                                newlist.get(o).save();
                            }
                        } else {//如果新的list不包含下标 则删除raw数据中该行数据
                            if (o < publicCardItemBean.getImgUrls().size()) {
                                L.e("删除数据 path=" + publicCardItemBean.getImgUrls().get(o).getImageUrl());
                                publicCardItemBean.getImgUrls().get(o).delete();
                            }
                        }
                    }
                    publicCardItemBean.getImgUrlsFromDB();
                } else { //如果 新的对象不包含此下标 则只要判断旧的下标是否包含此下标，如果包含就删除
                    if (i < dbpublicCardItemBeans.size()) {
                        // Stored items beyond the new list's length are deleted.
                        dbpublicCardItemBeans.get(i).delete();
                    }
                }
            }
            ActiveAndroid.setTransactionSuccessful();
            if (myDraftBean.getStatus().equals("Unsend")) {
                EventBus.getDefault().post(new ToastEvent("保存成功"));
            }
        } finally {
            ActiveAndroid.endTransaction();
            EventBus.getDefault().post(new MyDraftUpdateEvent("0", false));
        }
    }


    /**
     * Drafts in "Sending" are never deleted, so an upload in progress keeps its row. For other
     * drafts the row is deleted, and a video file is removed when imgUrl contains ".mp4". A
     * NullPointerException from that removal is logged and does not stop the update event.
     */
    public static void delDraft(MyDraftBean myDraftBean) {
        if (!myDraftBean.getStatus().equals("Sending")) {
            myDraftBean.delete();
            if (myDraftBean.getImgUrl().contains(".mp4")) {
                try {
                    DataClearManager.deleteVideo(myDraftBean.getImgUrl());
                } catch (NullPointerException e) {
                    L.e("草稿箱删除异常");
                    e.printStackTrace();
                }
            }
            EventBus.getDefault().post(new MyDraftUpdateEvent(myDraftBean.getType(), false));
        }
    }

    /**
     * Deletes the current user's drafts one by one; drafts still in "Sending" are kept because
     * delDraft skips them.
     */
    public static void delAllDraft() {
        ArrayList<MyDraftBean> allDraft = (ArrayList<MyDraftBean>) getMyDrafts();
        for (int i = 0; i < allDraft.size(); i++) {
            delDraft(allDraft.get(i));
        }
    }

}
