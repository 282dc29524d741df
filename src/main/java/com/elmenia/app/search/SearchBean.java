/*
 * Data holder for one search section: a numeric type, a display name, and its list of entries.
 * Each nested FindListBean entry carries a title, a link and an icon address. SearchAdapter reads
 * the name and list, and SearchGridViewAdapter reads the three entry fields.
 */
package com.elmenia.app.search;

import java.util.List;

public class SearchBean {
    private int findType;
    private String findTypeName;
    private List<FindListBean> findList;

    public int getFindType() {
        return findType;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

    public String getFindTypeName() {
        return findTypeName;
    }

    public void setFindTypeName(String findTypeName) {
        this.findTypeName = findTypeName;
    }

    public List<FindListBean> getFindList() {
        return findList;
    }

    public void setFindList(List<FindListBean> findList) {
        this.findList = findList;
    }

    /**
     * An entry built with the no-argument constructor has all three fields null; SearchAdapter
     * adds such entries as grid padding.
     */
    public static class FindListBean {
        private String findTitle;
        private String findURl;
        private String findIcon;

        public String getFindTitle() {
            return findTitle;
        }

        public void setFindTitle(String findTitle) {
            this.findTitle = findTitle;
        }

        public String getFindURl() {
            return findURl;
        }

        public void setFindURl(String findURl) {
            this.findURl = findURl;
        }

        public String getFindIcon() {
            return findIcon;
        }

        public void setFindIcon(String findIcon) {
            this.findIcon = findIcon;
        }
    }
}
