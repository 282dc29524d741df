/*
 * A read-only record of one comment notification: who replied, the reply's content and time, the
 * reply type, an image and a url, all as strings. It has no setters or constructor arguments, so
 * its fields can only be filled by deserialization or reflection; any field left unset reads as
 * null.
 */
package com.elmenia.HXchat.domain;

import java.io.Serializable;

/*
* 评论通知实体类
* */
public class CommentInFormBean implements Serializable {
    private String replyUserId;
    private String replyUserName;
    private String replyUserIcon;
    private String replyContent;
    private String replyTime;
    private String replyTYPE;
    private String image;
    private String url;

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyUserIcon() {
        return replyUserIcon;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyTYPE() {
        return replyTYPE;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
