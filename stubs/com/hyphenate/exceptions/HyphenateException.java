// Stand-in for the HuanXin chat SDK: error raised by the stand-in client.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
