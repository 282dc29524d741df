// Stand-in for the HuanXin chat SDK: a picture.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }
}
