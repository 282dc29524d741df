/*
 * Serializable, read-only pair of a topic's id and title, with no setters.
 */
package com.elmenia.app.friend.bean;

import java.io.Serializable;

/**
 * A topic a circle belongs to.
 */
public class TopicList implements Serializable {
    private String topicId;
    private String topicTitle;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }
}
