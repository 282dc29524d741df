/*
 * Sends social-action notices through the Hyphenate chat SDK as text messages sent from fixed
 * system account ids, and clears local leftovers. The two-argument sendNotificationToUser skips
 * notices to oneself, then calls the three-argument form. That form builds the text from the
 * sender's user name plus the phrase for the action, then starts delmsg. isSystemService tells
 * callers whether a user name is one of the five system ids that delmsg also scans.
 */
package utils;

import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MyApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashMap;
import java.util.List;

public class SendNotification {

    /**
     * Maps an action id, which also serves as the system sender id, to the phrase appended after
     * the sender's name: "commented on you", "liked you" and "followed you". Only three of the
     * five system ids have phrases.
     */
    static HashMap<String, String> ActionMap = new HashMap<String, String>();

    static {
        ActionMap.put("cmes_comment", "评论了你");
        ActionMap.put("cmes_praise", "赞了你");
        ActionMap.put("cmes_fans", "关注了你");
    }

    @Deprecated
    public static void sendNotificationToUser(final String userId, final String Action) {
        // 不给自己推送
        if (!userId.equals(LoginActivity.getUserInfo().getUserUID())){
            sendNotificationToUser(userId, Action, null);
        }
    }


    @Deprecated
    public static void sendNotificationToUser(final String userId, final String Action, final sendNotificationToUserCallBack emCallBack) {
        // Sent as the system account named by Action, so it lands in the receiver's system
        // conversation; delmsg drops the copy left in the sender's own.
        EMMessage message = EMMessage.createTxtSendMessage(LoginActivity.getUserInfo().getUserName() + ActionMap.get(Action), userId);
        message.setFrom(Action);
        EMClient.getInstance().chatManager().sendMessage(message);
        delmsg();
        if (emCallBack != null) {
            // Called right after sendMessage is issued, so it does not report delivery; onProgress
            // and onError are never called from this class.
            emCallBack.onSuccess();
        }
    }


    public static  void delmsg(){
        // Runs on a new thread, so delmsg returns at once and the removals happen later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String action[] = {"cmes_nearby","cmes_comment","cmes_praise","cmes_fans","cmes_focus"};
                for (int i=0;i<action.length;i++){
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(action[i]);
                    if(conversation!=null){
                        List<EMMessage> emmessagelist = conversation.getAllMessages();
                        for (int o=0;o<emmessagelist.size();o++) {
                            EMMessage mEMMessage = emmessagelist.get(o);
                            L.e("sendNotification      "+"信息内容==" + EaseCommonUtils.getMessageDigest(mEMMessage, MyApplication.getContext()) + "信息接收人id=" + mEMMessage.getTo() + "当前登录账号id==" + EMClient.getInstance().getCurrentUser());

                            // A message is removed only when its recipient is neither the current
                            // user nor one of the five system ids. This keeps the notices this
                            // account received and removes the ones it sent to others.
                            if (!(mEMMessage.getTo().equals(EMClient.getInstance().getCurrentUser()))) {
                                if (
                                        !(mEMMessage.getTo().equals(action[0])) &&
                                                !(mEMMessage.getTo().equals(action[1])) &&
                                                !(mEMMessage.getTo().equals(action[2])) &&
                                                !(mEMMessage.getTo().equals(action[3])) &&
                                                !(mEMMessage.getTo().equals(action[4])) ){
                                    conversation.removeMessage(mEMMessage.getMsgId());
                                    L.e("sendNotification     "+"删除 "+"信息=="+ EaseCommonUtils.getMessageDigest(mEMMessage,MyApplication.getContext()));

                                }

                            }
                        }
                    }

                }
            }
        }).start();
    }
    /**
     * Returns true for exactly the five ids that delmsg scans; keep both lists in step when adding
     * an id. A null name makes the switch throw NullPointerException.
     */
    public static Boolean isSystemService(String Username) {

        switch (Username) {

            case "cmes_nearby":
            case "cmes_comment":
            case "cmes_praise":
            case "cmes_fans":
            case "cmes_focus":

            return true;
        }
        return false;
    }

    public interface sendNotificationToUserCallBack {
        public void onProgress(int progress, String status);

        public void onError(int code, String message);

        public void onSuccess();
    }
}
