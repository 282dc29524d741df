package com.elmenia.app.event;

/**
 * Posted when the user logs in or out. repetition asks the receiving screens to close.
 */
public class LoginEvent {
    private boolean loginSuccess;
    private boolean repetition;

    public LoginEvent(boolean loginSuccess, boolean repetition) {
        this.loginSuccess = loginSuccess;
        this.repetition = repetition;
    }

    public boolean getLoginSuccess() {
        return loginSuccess;
    }

    public boolean isRepetition() {
        return repetition;
    }
}
