// Stand-in for the HuanXin chat SDK: the client; accepts every login and keeps the chat on this device.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private Context context;
    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager(chatManager);
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** Opens the store on this device; later calls keep the first context. */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        chatManager.open(this.context);
        PathUtil.getInstance().initDirs(this.context.getFilesDir());
    }

    /** The stand-in server is this device, so every account with a name is accepted once init has run. */
    public void login(String username, String password, EMCallBack callback) {
        if (context == null) {
            callback.onError(1, "client not initialised");
            return;
        }
        if (username == null || username.length() == 0) {
            callback.onError(101, "invalid user name");
            return;
        }
        currentUser = username;
        chatManager.loadAllConversations();
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
        chatManager.loadAllConversations();
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            throw new HyphenateException("user name and password are required");
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Connected while a user is logged in: the messages never leave this device. */
    public boolean isConnected() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
