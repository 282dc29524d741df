/*
 * Read-only record of one collected entry's id, title, read count, type, link and author, all kept
 * as strings.
 */
package com.elmenia.app.menu.bean;

/**
 * A collected post or circle (user/collection).
 */
public class MyCollectBean {
    private String collectionID;
    private String collectionTitle;
    /**
     * Held as text, so it must be parsed before any arithmetic.
     */
    private String collectionReadingNumber;
    /**
     * Kept as a raw string value; callers compare it as text.
     */
    private String collectionType;
    private String collectionUrl;
    private String authorName;

    public String getCollectionID() {
        return collectionID;
    }

    public String getCollectionTitle() {
        return collectionTitle;
    }

    public String getCollectionReadingNumber() {
        return collectionReadingNumber;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getCollectionUrl() {
        return collectionUrl;
    }

    public String getAuthorName() {
        return authorName;
    }
}
