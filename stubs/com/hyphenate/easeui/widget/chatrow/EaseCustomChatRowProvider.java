// Stand-in for the EaseUI kit: lets the app draw some messages with rows of its own.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** Number of custom row types; getCustomChatRowType returns 1 to this number, or 0 for a normal row. */
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
