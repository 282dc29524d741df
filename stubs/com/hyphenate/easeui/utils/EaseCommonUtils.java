// Stand-in for the EaseUI kit: the one-line text that stands for a message in lists and notices.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;

public class EaseCommonUtils {
    /**
     * The context is not used and any type without a case here, voice included, falls to the file
     * label, unlike EaseUI, which takes its labels from the context's resources and gives voice
     * messages a label of their own.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case LOCATION:
                return "[位置] " + ((EMLocationMessageBody) message.getBody()).getAddress();
            case IMAGE:
                return "[图片]";
            case VIDEO:
                return "[视频] " + ((EMVideoMessageBody) message.getBody()).getDuration() + "秒";
            default:
                return "[文件]";
        }
    }
}
