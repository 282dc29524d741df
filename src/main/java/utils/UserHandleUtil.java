/*
 * Wraps the app's user actions in static calls: following, profile lookup and edits, verification
 * codes, third-party account binding, blacklist changes, collections, and circle comments and
 * likes. Each call builds request parameters keyed by "c" and "a" plus action fields. It sends
 * them either through NetWorkUtils, with a map, a tag and a listener, or through the chained
 * MyNetWork builder. Replies are JSON, and a resultCode of "1000" is taken as success. On success
 * the follow, comment and like paths post a FriendEvent on the default EventBus so other screens
 * can update. Failures show a toast, and where the caller passed a listener they are forwarded to
 * it.
 */
package utils;

import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.friend.bean.ReplyList;
import com.elmenia.app.friend.bean.TalentInfoBean;
import com.elmenia.app.menu.bean.OtherUserInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.MyNetWork.OnRequestListener;

/**
 * 关于用户的通用操作
 */
public class UserHandleUtil {
    /**
     * Shared failure handling: prints the stack trace and shows the generic "操作失败" (operation
     * failed) toast; postComment's failure path uses it.
     */
    public static void defaultRequestFail(HttpException exception, String whoRequset){
        exception.printStackTrace();
        ToastUtils.show(MyApplication.getContext(), "操作失败");
    }

    /**
     * 根据用户id。让用户关注/取消关注某人
     */
    public static void ChangeFocus(final String userId, final String  focusType, final ChangeFocusListener changeFocusListener){
        // focusType is sent as the "a" value and is later compared with "Follow" and
        // "CancelAttention" to choose the event type.
        Map<String, Object> fmap = new HashMap<String, Object>();
        NetWorkUtils netWorkUtils = new NetWorkUtils(MyApplication.getInstance());
        fmap.put("c", "pub");
        fmap.put("a", focusType);
        fmap.put("userUid", userId);
        netWorkUtils.request(fmap,null, "focus");
        netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {
            @Override
            public void onRequestSuccess(Object datas, String whoRequset) {
                try {
                    L.i("改变关注状态返回结果=="+datas.toString() );
                    // datas is cast to String and must be a JSON object with "msg" and
                    // "resultCode"; a missing key or bad JSON throws JSONException, which the
                    // catch prints, ending the handler.
                    JSONObject json = new JSONObject((String) datas);
                    String msg = json.getString("msg");
                    // The server message is shown as a toast for every parsed reply, success or
                    // not.
                    ToastUtils.show(MyApplication.getInstance(), msg);

                    // Only "1000" counts as success: the caller's listener runs first and the
                    // FriendEvent is posted after it.
                    if("1000".equals(json.getString("resultCode"))){
                        if(changeFocusListener!=null){
                            changeFocusListener.ChangeFocus(userId, focusType);
                        }
                        FriendEvent friendEvent = null;
                        if(focusType.equals("Follow")){
                            // If "isNotice" is absent, getString throws after the listener has
                            // already run, and the catch then stops the ADD event from being
                            // posted; "0" also sends a "cmes_fans" notification to the followed
                            // user.
                            if(json.getString("isNotice").equals("0")){
                                SendNotification.sendNotificationToUser(userId, "cmes_fans");
                            }
                            friendEvent = new FriendEvent(userId, FriendEvent.ChangeType.ADD);
                        }else if(focusType.equals("CancelAttention")){
                            friendEvent = new FriendEvent(userId, FriendEvent.ChangeType.DEL);
                        }
                        // Any focusType other than the two checked leaves friendEvent null, so
                        // nothing is posted.
                        if(friendEvent!=null){
                            EventBus.getDefault().post(friendEvent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(HttpException exception, String whoRequest) {
                exception.printStackTrace();
                // Shows "关注失败" (follow failed) with the exception code; the caller's listener is
                // not told.
                ToastUtils.show(MyApplication.getInstance(), "关注失败"+exception.getExceptionCode());
            }
        });
    }

    /**
     * Receives the same userId and focusType string that were sent, even though the second
     * parameter is named isAttention.
     */
    public interface ChangeFocusListener{
        public void ChangeFocus(String userId, String  isAttention);
    }

    /**
     * 根据用户id查询用户头像，昵称，是否关注等详细信息
     */
    public static void getUserInfo(String userid, final UserInfoListener userInfoListener){
        L.i("获取用户信息="+userid);
        NetWorkUtils netWorkUtils = new NetWorkUtils(MyApplication.getInstance());
        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.clear();
        fmap.put("c", "user");
        fmap.put("a", "basicInfo");
        fmap.put("userUid", userid);
        netWorkUtils.request(fmap, null, "userinfo");
        netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {
            @Override
            public void onRequestSuccess(Object datas, String whoRequset) {
                L.i("获取用户信息返回="+datas.toString());
                // The whole reply is parsed by Gson into a TalentInfoBean; userInfoListener is
                // called with no null check, so callers must pass one.
                Type typeExcellent = new TypeToken<TalentInfoBean>(){}.getType();
                Gson gson = new Gson();
                userInfoListener.userInfo(gson.fromJson((String) datas, typeExcellent));
            }

            @Override
            public void onRequestFail(HttpException exception, String whoRequest) {
                // On failure userInfoListener is never called, so the caller gets no reply at all.
                exception.printStackTrace();
                L.e("UserHandleUtil", "get UserInFo Err"+exception.getExceptionCode());
            }
        });
    }

    /**
     * Deletes a circle post by id; the caller's listener receives the raw result or the failure
     * directly.
     */
    public static void delCircle(String circleId, OnRequestListener onRequestListener) {
        new MyNetWork(MyApplication.getContext()).put("c","circle")
                .put("a", "deleteCircle")
                .put("circleId", circleId).request(onRequestListener);
    }


    public interface UserInfoListener{
        public void userInfo(TalentInfoBean talentInfo);
    }

    /**
     * Maps "0", "1" and "2" to "女" (female), "男" (male) and "保密" (private); any other code gives
     * an empty string, and a null sex throws NullPointerException, as with any switch on a String.
     */
    public static String getUserSex(String sex) {
        String usersex = "";
        switch (sex) {
            case "0":
                usersex = "女";
                break;
            case "1":
                usersex = "男";
                break;
            case "2":
                usersex = "保密";
                break;
        }
        return usersex;
    }

    /**
     * onRequestSuccess gets the parsed reply; onRequestFail covers both an HTTP failure and a
     * reply that cannot be parsed.
     */
    public interface VerificationCodeListener{
        public void onRequestSuccess(JSONObject jo);
        public void onRequestFail();
    }

    /**修改用户信息
     * @param type 修改的信息
     * @param count 修改的内容
     */
    public static void upDateUserInfo(String type, String count,  OnRequestListener onRequestListener){
        L.e("修改用户信息=="+"type"+type+",count=="+count);
        new MyNetWork(MyApplication.getContext()).put("c", "user")
                .put("a", "information")
                .put("type", type)
                .put("count", count).request(onRequestListener);
    }


    public static void getVerificationCode(String type, String phonenum, final VerificationCodeListener verificationCodeListener) {
        Map<String, Object> fmap = new HashMap<String, Object>();
        NetWorkUtils netWorkUtils = new NetWorkUtils(MyApplication.getContext());
        fmap.put("c", "pub");
        fmap.put("a", "sendCode");
        fmap.put("phone", phonenum);
        fmap.put("type", type);
        netWorkUtils.request(fmap, null, "register");
        netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {
            @Override
            public void onRequestSuccess(Object datas, String whoRequset) {
                try {
                    // A reply without "msg" throws only after onRequestSuccess has run, so the
                    // catch then also calls onRequestFail and the caller sees both callbacks.
                    JSONObject jo = new JSONObject((String) datas);
                    if(verificationCodeListener != null){
                        verificationCodeListener.onRequestSuccess(jo);
                    }
                    ToastUtils.show(MyApplication.getContext(), jo.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(verificationCodeListener != null){
                        verificationCodeListener.onRequestFail();
                    }
                }
            }

            @Override
            public void onRequestFail(HttpException exception, String whoRequest) {
                exception.printStackTrace();
                if(verificationCodeListener != null){
                    verificationCodeListener.onRequestFail();
                }
            }
        });
    }

    /**
     * Maps the share platform to a login type code: QQ gives "0", SINA "1", WEIXIN "2", and any
     * other value, null included, gives "-1".
     */
    public static String getLoginType(SHARE_MEDIA share_media) {
        return share_media==SHARE_MEDIA.QQ?"0":(
                share_media==SHARE_MEDIA.WEIXIN?"2":(share_media==SHARE_MEDIA.SINA?"1":"-1"
                ));
    }

    /**
     * Links the third-party identity in otherUserInfoBean (platform, its user id and head image)
     * to an account name and password; otherUserInfoBean must not be null, because its getters are
     * called right away.
     */
    public static void bindAccounts(String username, String pwd, OtherUserInfoBean otherUserInfoBean, OnRequestListener onRequestListener) {
         new MyNetWork(MyApplication.getContext()).put("c","Login")
                 .put("type", UserHandleUtil.getLoginType(otherUserInfoBean.getShare_media()))
                 .put("a", "ThreeRelation")
                 .put("typeKey", otherUserInfoBean.getUserid())
                 .put("userName", username)
                 .put("userPassword", pwd)
                 .put("threeicon", otherUserInfoBean.getHeadImgUrl())
                 .request(onRequestListener);
    }

    public static void ChangeUserBlackList(String userid, String changeType, OnRequestListener onRequestListener) {
        // changeType is sent as the "a" value unchanged, so the caller picks the server action.
        new MyNetWork(MyApplication.getContext()).put("c", "pub")
                .put("a", changeType)
                .put("userUid", userid)
                .request(onRequestListener);
    }

    /**
     * 操作收藏的方法
     * @param pid 某个收藏动作关联的id
     * @param add 1是添加收藏，其他是取消收藏
     * @param type 收藏的类型
     */
    public static void operateCollection(String pid, int add, String type) {
        // Convenience overload whose listener does nothing, so the result and any failure are
        // dropped.
        operateCollection(pid, add, type, new OnRequestListener() {
            @Override
            public void onRequestSuccess(Object datas) {

            }

            @Override
            public void onRequestFail(HttpException exception, String whoRequest) {

            }
        });
    }
    public static void operateCollection(String pid, int add, String type, OnRequestListener onRequestListener) {
        // add == 1 sends "addCollection"; any other value, e.g. 0 or 2, sends "cancel".
        new MyNetWork(MyApplication.getContext()).put("type",type)
                .put("typeID",pid)
                .put("c","pub")
                .put("a",add == 1?"addCollection":"cancel").request(onRequestListener);
    }

    /**
     * commentType "0" (post) and "1" (circle) send the comment request. For any other value
     * nothing is sent and onRequestListener is never called.
     */
    public static void postComment(final String commentType, final String thesisId, final String thesisUserid, final String toUserid, final String toUserName, final String contentText, final OnRequestListener onRequestListener) {
        switch (commentType) {
            case "0":
            case "1"://type为1是朋友圈消息

                try {
                    // Types "0" and "1" send the same circle comment request; commentType only
                    // reaches the posted FriendEvent.
                    new MyNetWork(MyApplication.getContext()).put("c", "circle")
                            .put("a", "comment")
                            .put("circleId", thesisId)
                            .put("authorId", thesisUserid)
                            .put("replyUserName", LoginActivity.getUserInfo().getUserName())
                            .put("beReplyId",  toUserid)
                            .put("toUserName", toUserName)
                            .put("replyCount", URLEncoder.encode(contentText,"UTF-8"))
                            .request(new OnRequestListener() {
                                @Override
                                public void onRequestSuccess(Object datas) {
                                    MyNetWorkResult netWorkResult = new MyNetWorkResult(datas.toString());
                                    if(netWorkResult.getResultCode().equals("1000")){
                                        String replyFromId = LoginActivity.getUserInfo().getUserUID();
                                        String replyFromName = LoginActivity.getUserInfo().getUserName();
                                        String replyToId = toUserid;
                                        // A toUserid of "0" leaves the reply-to name empty in the
                                        // local ReplyList.
                                        String replyToName = toUserid.equals("0")?"":toUserName;
                                        String replyContent = contentText;
                                        // replyId comes from the server reply and is the value
                                        // delComment later sends to remove this comment.
                                        String replyId = netWorkResult.getString("replyId");
                                        ReplyList replyList = new ReplyList(replyId, replyFromId, replyFromName, replyToId, replyToName, replyContent);
                                        // The event is keyed by commentType and thesisId and
                                        // carries just the one new reply.
                                        FriendEvent friendEvent = new FriendEvent(commentType, thesisId);
                                        friendEvent.getReplyList().add(replyList);
                                        EventBus.getDefault().post(friendEvent);
                                    }
                                    // The server message is shown and the caller's listener gets
                                    // the raw data for every reply, whatever its result code.
                                    ToastUtils.show(MyApplication.getContext(), netWorkResult.getMsg());
                                    if(onRequestListener!=null){
                                        onRequestListener.onRequestSuccess(datas);
                                    }
                                }

                                @Override
                                public void onRequestFail(HttpException exception, String whoRequest) {
                                    UserHandleUtil.defaultRequestFail(exception, whoRequest);
                                    if(onRequestListener!=null){
                                        onRequestListener.onRequestFail(exception, whoRequest);
                                    }
                                }
                            });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only type "1" sends a delete; "0" and any other type do nothing, and onRequestListener is
     * never called.
     */
    public static void delComment(String commentType, String replyId, OnRequestListener onRequestListener) {
        switch (commentType) {
            case "0":
                break;
            case "1"://type为1是朋友圈消息
                new MyNetWork(MyApplication.getContext()).put("c", "circle")
                        .put("a", "deleteComment")
                        .put("replyId", replyId)
                        .request(onRequestListener);
                break;
        }
    }


    /**
     * changeType "0" sends "spotZan" and posts a DEL praise change; any other value sends
     * "clickZan" and posts ADD. Only commentType "1" sends anything; other types never call the
     * listener.
     */
    public static void changeLike(final String commentType, final String changeType, final String thesisId, final String authorId, final OnRequestListener onRequestListener) {
        switch (commentType) {
            case "0":
                break;
            case "1"://type为1是朋友圈消息
                new MyNetWork(MyApplication.getContext()).put("c", "circle")
                        .put("a", changeType.equals("0")?"spotZan":"clickZan")
                        .put("type", "0")
                        .put("circleId", thesisId)
                        .put("authorId", authorId)
                        .put("ZanUserName", LoginActivity.getUserInfo().getUserName())
                        .request(new OnRequestListener() {
                            @Override
                            public void onRequestSuccess(Object datas) {
                                MyNetWorkResult netWorkResult = new MyNetWorkResult(datas.toString());
                                // On "1000" no toast is shown and the event is posted; otherwise
                                // only the server message is shown. The caller's listener gets the
                                // data in both cases.
                                if(netWorkResult.getResultCode().equals("1000")){
                                    FriendEvent friendEvent = new FriendEvent(commentType, thesisId);
                                    friendEvent.setPraiseType(changeType.equals("0")? FriendEvent.ChangeType.DEL: FriendEvent.ChangeType.ADD);
                                    EventBus.getDefault().post(friendEvent);
                                }else {
                                    ToastUtils.show(MyApplication.getContext(),netWorkResult.getMsg());
                                }
                                if(onRequestListener!=null){
                                    onRequestListener.onRequestSuccess(datas);
                                }
                            }

                            @Override
                            public void onRequestFail(HttpException exception, String whoRequest) {
                                exception.printStackTrace();
                                // Shows the generic failure toast, then forwards the failure to
                                // the caller.
                                ToastUtils.show(MyApplication.getContext(), "操作失败");
                                if(onRequestListener!=null){
                                    onRequestListener.onRequestFail(exception, whoRequest);
                                }
                            }
                        });
                break;
        }
    }
}
