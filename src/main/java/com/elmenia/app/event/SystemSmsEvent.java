package com.elmenia.app.event;

/**
 * Posted when an SMS arrives: the sender's number and the message text, so the code field can be
 * filled in.
 */
public class SystemSmsEvent {
    private String number;
    private String content;

    public SystemSmsEvent(String number, String content) {
        this.number = number;
        this.content = content;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }
}
