package com.elmenia.app.event;

/**
 * Posted when drafts change. draftType is "0" for posts and "1" for circles; upLoadSuccess is true
 * once an upload has finished.
 */
public class MyDraftUpdateEvent {
    private String draftType;
    private boolean upLoadSuccess;

    public MyDraftUpdateEvent(String draftType, boolean upLoadSuccess) {
        this.draftType = draftType;
        this.upLoadSuccess = upLoadSuccess;
    }

    public String getDraftType() {
        return draftType;
    }

    public boolean getUpLoadSuccess() {
        return upLoadSuccess;
    }
}
