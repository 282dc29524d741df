/*
 * String constants used as keys, action names and item names in the chat part of the app.
 * Extending EaseConstant makes the library's constants reachable through this class too.
 */
package com.elmenia.HXchat;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant {
	/**
	 * The two account values are a flag name for a removed account and the text for a login
	 * conflict.
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	/**新的朋友*/
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**群*/
	public static final String GROUP_USERNAME = "item_groups";
	/**聊天室*/
	public static final String CHAT_ROOM = "item_chatroom";

	/**聊天机器人*/
	public static final String CHAT_ROBOT = "item_robots";

	/**对方是否同意添加好友*/
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

	/**对方是群是否有人同意加群*/
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

	//发现的圈状态
	public static final String CMES_NEARBY="cmes_nearby";
	/**
	 * These and CMES_NEARBY are keys for the state of the discovery circles, next to the comment
	 * and praise notice keys below.
	 */
	public static final String CMES_FOCUS="cmes_focus";
	public static final String CMES_FANS="cmes_fans";
	//发现页面的圈消息提示
	public static final String CMES_COMMENT="cmes_comment";
	public static final String CMES_PRAISE="cmes_praise";

	/**
	 * 聊天机器人透传消息属性，消息种类
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
