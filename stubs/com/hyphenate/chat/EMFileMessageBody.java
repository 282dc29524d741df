// Stand-in for the HuanXin chat SDK: content kept in a file on this device.
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;

    protected EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
