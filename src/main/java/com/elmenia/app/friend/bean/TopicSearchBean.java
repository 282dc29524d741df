/*
 * Mutable topic holder in which every field has a getter and a setter. The image and people counts
 * are Strings. PinnedSectionListView hands these objects to TopicSearchAdapter to draw its topic
 * rows.
 */
package com.elmenia.app.friend.bean;

/**
 * A topic of the topic lists and searches. topicType is not sent by the server: the client sets
 * it (1 posted, 2 joined) to pick the row layout.
 */
public class TopicSearchBean {
    private String topicId;
    private String topicTitle;
    private String topicImage;
    private String topicImageNumber;
    private String topicPeopleNumber;
    /**
     * An int, so it is 0 until setTopicType is called, and 0 matches neither 1 nor 2.
     */
    private int topicType;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }

    public String getTopicImageNumber() {
        return topicImageNumber;
    }

    public void setTopicImageNumber(String topicImageNumber) {
        this.topicImageNumber = topicImageNumber;
    }

    public String getTopicPeopleNumber() {
        return topicPeopleNumber;
    }

    public void setTopicPeopleNumber(String topicPeopleNumber) {
        this.topicPeopleNumber = topicPeopleNumber;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }
}
