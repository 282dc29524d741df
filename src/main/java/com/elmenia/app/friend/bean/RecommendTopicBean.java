/*
 * Read-only pair of a topic's id and image, both Strings, with no setters.
 */
package com.elmenia.app.friend.bean;

/**
 * A topic of circle/recommendedTopics.
 */
public class RecommendTopicBean {
    private String topicId;
    private String topicImage;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicImage() {
        return topicImage;
    }
}
