/*
 * Fixed reply record: six Strings are set by the constructor and exposed through getters only.
 * CommentAdapter reads the names and content from it. Because it is Serializable, it can be stored
 * in an Intent or a Bundle.
 */
package com.elmenia.app.friend.bean;

import java.io.Serializable;

/**
 * One reply on a circle, naming the sender and the addressee by id and name. replyToId "0"
 * means a reply to the author.
 */
public class ReplyList implements Serializable {
    private String replyId;
    private String replyFromId;
    private String replyFromName;
    private String replyToId;
    private String replyToName;
    private String replyContent;

    /**
     * All six parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public ReplyList(String replyId, String replyFromId, String replyFromName, String replyToId, String replyToName, String replyContent) {
        this.replyId = replyId;
        this.replyFromId = replyFromId;
        this.replyFromName = replyFromName;
        this.replyToId = replyToId;
        this.replyToName = replyToName;
        this.replyContent = replyContent;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyFromId() {
        return replyFromId;
    }

    public String getReplyFromName() {
        return replyFromName;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
