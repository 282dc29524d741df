/*
 * Holds one browsing-history entry as six mutable String fields, each with a plain getter and
 * setter; it does no parsing, validation or defaulting, so every field stays null until it is set.
 */
package com.elmenia.HXchat.domain;

/*
* 浏览记录实体类
* */
public class BrowsingHistoryBean {

    private String browseID;
    private String browseTitle;
    private String userName;
    /**
     * The praise and reply counts are kept as Strings, so sorting or adding them needs parsing
     * first, and a null or non-numeric value is stored as it is.
     */
    private String browseBeZanNumber;
    private String browseBeReplyNumber;
    private String browseUrl;

    public String getBrowseID() {
        return browseID;
    }

    public void setBrowseID(String browseID) {
        this.browseID = browseID;
    }

    public String getBrowseTitle() {
        return browseTitle;
    }

    public void setBrowseTitle(String browseTitle) {
        this.browseTitle = browseTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBrowseBeZanNumber() {
        return browseBeZanNumber;
    }

    public void setBrowseBeZanNumber(String browseBeZanNumber) {
        this.browseBeZanNumber = browseBeZanNumber;
    }

    public String getBrowseBeReplyNumber() {
        return browseBeReplyNumber;
    }

    public void setBrowseBeReplyNumber(String browseBeReplyNumber) {
        this.browseBeReplyNumber = browseBeReplyNumber;
    }

    public String getBrowseUrl() {
        return browseUrl;
    }

    public void setBrowseUrl(String browseUrl) {
        this.browseUrl = browseUrl;
    }
}
