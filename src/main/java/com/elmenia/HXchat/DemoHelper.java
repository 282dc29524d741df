package com.elmenia.HXchat;

import android.content.Context;

import com.elmenia.HXchat.db.DemoDBManager;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.domain.RobotUser;
import com.elmenia.app.activity.MyApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.HashMap;
import java.util.Map;

/**
 * Ties the chat client to the app: the current user, the settings model, the contacts and the
 * names shown in the conversation list.
 */
public class DemoHelper {

	private static DemoHelper instance;

	private final DemoModel demoModel;

	/** No robot accounts are served to this app, so the map stays empty. */
	private final Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();

	/** Titles of the five system notification conversations, the same as their screens' titles. */
	private final Map<String, String> systemTitles = new HashMap<String, String>();

	private DemoHelper() {
		Context context = MyApplication.getContext();
		EMClient.getInstance().init(context);
		demoModel = new DemoModel(context);
		systemTitles.put(Constant.CMES_COMMENT, "评论");
		systemTitles.put(Constant.CMES_FANS, "关注通知");
		systemTitles.put(Constant.CMES_PRAISE, "赞");
		systemTitles.put(Constant.CMES_NEARBY, "附近的人");
		systemTitles.put(Constant.CMES_FOCUS, "今日头条");
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public DemoModel getModel() {
		return demoModel;
	}

	public void setCurrentUserName(String username) {
		demoModel.setCurrentUserName(username);
	}

	public String getCurrentUsernName() {
		return demoModel.getCurrentUsernName();
	}

	public boolean isLoggedIn() {
		return EMClient.getInstance().getCurrentUser() != null;
	}

	public Map<String, RobotUser> getRobotList() {
		return robotList;
	}

	/** The contacts saved for the current user, by user name. */
	public Map<String, EaseUser> getContactList() {
		return DemoDBManager.getInstance().getContactList();
	}

	/** Gives the list the names of the system conversations and of the chat partners. */
	public void initEaseConversationListFragment(EaseConversationListFragment fragment) {
		fragment.setConversationTitleProvider(new EaseConversationList.EaseConversationTitleProvider() {
			@Override
			public String getTitle(EMConversation conversation) {
				String title = systemTitles.get(conversation.conversationId());
				return title != null ? title : getChatUser(conversation).getUserName();
			}
		});
	}

	/**
	 * The chat partner of a conversation, read from its last message: a message the current user
	 * sent describes the partner in its "_other" attributes, a received one in its "_mine" ones.
	 * Without them the name is the conversation id.
	 */
	public ChatUsersBean getChatUser(EMConversation conversation) {
		ChatUsersBean chatUsersBean = new ChatUsersBean();
		chatUsersBean.setUserId(conversation.conversationId());
		chatUsersBean.setUserName(conversation.conversationId());
		EMMessage message = conversation.getLastMessage();
		if (message != null) {
			String suffix = conversation.conversationId().equals(message.getFrom()) ? "_mine" : "_other";
			String nickname = message.getStringAttribute("nickname" + suffix, null);
			if (nickname != null) {
				chatUsersBean.setUserName(nickname);
			}
			chatUsersBean.setUserIcon(message.getStringAttribute("header" + suffix, null));
		}
		return chatUsersBean;
	}
}
