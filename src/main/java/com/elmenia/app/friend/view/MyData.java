package com.elmenia.app.friend.view;

import com.elmenia.app.friend.bean.TopicSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the two topic lists that PinnedSectionListView shows: the topics the user took part in
 * lately and the hot topics. The lists are static, so the setters fill the shared lists.
 */
public class MyData {
    public static final List<TopicSearchBean> lastUsedData = new ArrayList<TopicSearchBean>();
    public static final List<TopicSearchBean> hotData = new ArrayList<TopicSearchBean>();

    public void setLastUsedData(List<TopicSearchBean> data) {
        lastUsedData.clear();
        if (data != null) {
            lastUsedData.addAll(data);
        }
    }

    public void setHotData(List<TopicSearchBean> data) {
        hotData.clear();
        if (data != null) {
            hotData.addAll(data);
        }
    }
}
