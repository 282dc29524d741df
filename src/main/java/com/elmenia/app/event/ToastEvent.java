package com.elmenia.app.event;

/**
 * A message posted from a worker thread, shown as a toast on the main thread.
 */
public class ToastEvent {
    private String msg;

    public ToastEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
