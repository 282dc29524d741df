package com.elmenia.app.event;

import com.elmenia.app.friend.bean.ReplyList;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted when a follow, a like or a reply changes. A follow event (userid, ADD/DEL) has an empty m;
 * a like or reply event carries m (the detail type, "1" for circles) and the thesis id tid, a
 * praise type (NOCHANGE unless set) and the replies to append.
 */
public class FriendEvent {

    public enum ChangeType {
        ADD, DEL, NOCHANGE
    }

    private String m = "";
    private String tid;
    private String userid;
    private ChangeType fansType;
    private ChangeType praiseType = ChangeType.NOCHANGE;
    private List<ReplyList> replyList = new ArrayList<ReplyList>();

    public FriendEvent(String userid, ChangeType fansType) {
        this.userid = userid;
        this.fansType = fansType;
    }

    public FriendEvent(String m, String tid) {
        this.m = m;
        this.tid = tid;
    }

    public String getM() {
        return m;
    }

    public String getTid() {
        return tid;
    }

    public String getUserid() {
        return userid;
    }

    public ChangeType getFansType() {
        return fansType;
    }

    public ChangeType getPraiseType() {
        return praiseType;
    }

    public void setPraiseType(ChangeType praiseType) {
        this.praiseType = praiseType;
    }

    public List<ReplyList> getReplyList() {
        return replyList;
    }
}
