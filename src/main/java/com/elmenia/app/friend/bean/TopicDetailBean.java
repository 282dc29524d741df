/*
 * Plain holder for a topic's details: id, title, several counts, an image string, the topic
 * owner's id, name, topicUserIicon and topicUserGex, and topicListIcon, a list of icon strings.
 * Every field stays null until its setter runs, and the counts are Strings, so callers must check
 * for null before parsing.
 */
package com.elmenia.app.friend.bean;

import java.util.List;

public class TopicDetailBean {

    private String topicId;
    private String topicTitle;
    /**
     * topicCount, topicImageNumber, topicPeopleNumber and topicListNumber are all held as text;
     * nothing here parses, checks or keeps them consistent with each other.
     */
    private String topicCount;
    private String topicImage;
    private String topicImageNumber;
    private String topicPeopleNumber;
    private String topicListNumber;
    private String topicUserId;
    private String topicUserName;
    private String topicUserIicon;
    private String topicUserGex;
    /**
     * The getter returns the stored list itself and the setter keeps the caller's reference, so a
     * change made through either one shows up in this bean.
     */
    private List<String> topicListIcon;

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

    public String getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(String topicCount) {
        this.topicCount = topicCount;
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

    public String getTopicListNumber() {
        return topicListNumber;
    }

    public void setTopicListNumber(String topicListNumber) {
        this.topicListNumber = topicListNumber;
    }

    public String getTopicUserId() {
        return topicUserId;
    }

    public void setTopicUserId(String topicUserId) {
        this.topicUserId = topicUserId;
    }

    public String getTopicUserName() {
        return topicUserName;
    }

    public void setTopicUserName(String topicUserName) {
        this.topicUserName = topicUserName;
    }

    public String getTopicUserIicon() {
        return topicUserIicon;
    }

    public void setTopicUserIicon(String topicUserIicon) {
        this.topicUserIicon = topicUserIicon;
    }

    public String getTopicUserGex() {
        return topicUserGex;
    }

    public void setTopicUserGex(String topicUserGex) {
        this.topicUserGex = topicUserGex;
    }

    public List<String> getTopicListIcon() {
        return topicListIcon;
    }

    public void setTopicListIcon(List<String> topicListIcon) {
        this.topicListIcon = topicListIcon;
    }
}
