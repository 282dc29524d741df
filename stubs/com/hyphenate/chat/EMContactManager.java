// Stand-in for the HuanXin chat SDK: contacts; keeps each user's blacklist on this device.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    private final EMChatManager chatManager;

    EMContactManager(EMChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /** Messages from a blacklisted user are no longer delivered to the current user. */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        String owner = EMClient.getInstance().getCurrentUser();
        if (owner == null) {
            throw new HyphenateException("not logged in");
        }
        chatManager.addToBlackList(owner, username);
    }
}
