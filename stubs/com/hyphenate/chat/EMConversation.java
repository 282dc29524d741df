// Stand-in for the HuanXin chat SDK: one conversation of the logged-in user, kept in memory and on this device.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String id;
    private final EMConversationType type;
    private final String owner;
    private final EMChatManager.Store store;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type, String owner, EMChatManager.Store store) {
        this.id = id;
        this.type = type;
        this.owner = owner;
        this.store = store;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    /** A copy in time order, so callers may remove messages while they walk it. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
        store.markRead(owner, id);
    }

    public synchronized void removeMessage(String msgId) {
        for (Iterator<EMMessage> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().getMsgId().equals(msgId)) {
                it.remove();
            }
        }
        store.deleteMessage(owner, msgId);
    }

    synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** Adds a message; save is false when it comes from the store itself. */
    synchronized void addMessage(EMMessage message, boolean save) {
        messages.add(message);
        if (save) {
            store.saveMessage(owner, id, message);
        }
    }
}
