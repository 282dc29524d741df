package com.elmenia.app.friend.bean;

import java.util.List;

/**
 * A talent's detail page data; only its dynamic (post) list entries are used.
 */
public class TelentDetail {

    /**
     * One post in a talent's dynamic list: its images, read count, text and time.
     */
    public static class DynamicListBean {
        private List<String> thesisImages;
        private String hit;
        private String thesisContent;
        private String thesisTime;

        public List<String> getThesisImages() {
            return thesisImages;
        }

        public String getHit() {
            return hit;
        }

        public String getThesisContent() {
            return thesisContent;
        }

        public String getThesisTime() {
            return thesisTime;
        }
    }
}
