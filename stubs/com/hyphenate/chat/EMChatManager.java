// Stand-in for the HuanXin chat SDK: sends and keeps messages in an SQLite store on this device, which stands in for the chat server.
package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private Store store;
    private String loadedOwner;

    synchronized void open(Context context) {
        store = new Store(context);
        loadedOwner = null;
    }

    /** Sends as the logged-in user (or as a system account the app names); the receiver finds the message when it logs in on this device. */
    public synchronized void sendMessage(EMMessage message) {
        // No send status or callback is set here, as the message is only stored; the HuanXin SDK
        // sends it through its server and reports success, error or progress on the message's
        // callback.
        String owner = ensureLoaded();
        if (owner == null) {
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(owner);
        }
        EMConversation.EMConversationType type = EMConversation.EMConversationType.values()[message.getChatType().ordinal()];
        getConversation(message.conversationIdFor(owner), type, true).addMessage(message, true);
        String receiver = message.getTo();
        // Only single-chat messages reach a receiver here; the HuanXin server also delivers group
        // and chat-room messages to their members.
        if (message.getChatType() == EMMessage.ChatType.Chat && receiver != null && !receiver.equals(owner)
                && !store.isBlocked(receiver, owner)) {
            store.saveMessage(receiver, message.getFrom(), message.receivedCopy());
        }
    }

    /** Reads the logged-in user's conversations from the store. */
    public synchronized void loadAllConversations() {
        conversations.clear();
        loadedOwner = EMClient.getInstance().getCurrentUser();
        if (loadedOwner == null || store == null) {
            return;
        }
        Cursor cursor = store.getReadableDatabase().query("message", new String[]{"conversation", "unread", "data"},
                "owner = ?", new String[]{loadedOwner}, null, null, "time, rowid");
        try {
            while (cursor.moveToNext()) {
                EMMessage message = EMMessage.fromBytes(cursor.getBlob(2));
                message.setUnread(cursor.getInt(1) != 0);
                EMConversation.EMConversationType type = EMConversation.EMConversationType.values()[message.getChatType().ordinal()];
                getConversation(cursor.getString(0), type, true).addMessage(message, false);
            }
        } finally {
            cursor.close();
        }
    }

    public synchronized EMConversation getConversation(String id) {
        ensureLoaded();
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String owner = ensureLoaded();
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists && owner != null) {
            conversation = new EMConversation(id, type, owner, store);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** A copy, so callers may delete conversations while they walk it. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        ensureLoaded();
        return new HashMap<String, EMConversation>(conversations);
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        String owner = ensureLoaded();
        EMConversation removed = conversations.remove(id);
        if (deleteMessages && owner != null) {
            store.getWritableDatabase().delete("message", "owner = ? AND conversation = ?", new String[]{owner, id});
        }
        return removed != null;
    }

    public synchronized EMMessage getMessage(String msgId) {
        ensureLoaded();
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    void addToBlackList(String owner, String username) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("username", username);
        store.getWritableDatabase().insertWithOnConflict("blacklist", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The user now logged in, with that user's conversations in memory; null when nobody is. */
    private String ensureLoaded() {
        String owner = EMClient.getInstance().getCurrentUser();
        if (owner == null ? loadedOwner != null : !owner.equals(loadedOwner)) {
            loadAllConversations();
        }
        return store == null ? null : owner;
    }

    static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, "hx_chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE message (owner TEXT, msg_id TEXT, conversation TEXT, time INTEGER, unread INTEGER,"
                    + " data BLOB, PRIMARY KEY (owner, msg_id))");
            db.execSQL("CREATE TABLE blacklist (owner TEXT, username TEXT, PRIMARY KEY (owner, username))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void saveMessage(String owner, String conversationId, EMMessage message) {
            ContentValues values = new ContentValues();
            values.put("owner", owner);
            values.put("msg_id", message.getMsgId());
            values.put("conversation", conversationId);
            values.put("time", message.getMsgTime());
            values.put("unread", message.isUnread() ? 1 : 0);
            values.put("data", message.toBytes());
            getWritableDatabase().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        void markRead(String owner, String conversationId) {
            ContentValues values = new ContentValues();
            values.put("unread", 0);
            getWritableDatabase().update("message", values, "owner = ? AND conversation = ?", new String[]{owner, conversationId});
        }

        void deleteMessage(String owner, String msgId) {
            getWritableDatabase().delete("message", "owner = ? AND msg_id = ?", new String[]{owner, msgId});
        }

        boolean isBlocked(String owner, String username) {
            Cursor cursor = getReadableDatabase().query("blacklist", new String[]{"username"}, "owner = ? AND username = ?",
                    new String[]{owner, username}, null, null, null);
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
    }
}
