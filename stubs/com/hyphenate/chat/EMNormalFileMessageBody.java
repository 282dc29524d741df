// Stand-in for the HuanXin chat SDK: any other file.
package com.hyphenate.chat;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    public EMNormalFileMessageBody(String localUrl) {
        super(localUrl);
    }
}
