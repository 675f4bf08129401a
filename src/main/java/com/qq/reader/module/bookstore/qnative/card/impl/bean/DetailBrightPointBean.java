/*
 * Holds a book's highlight data as two lists. Heat entries give a ranking with a word count, a
 * description, a name and a type. Rank-difference entries give a list id and name, a current
 * position and a change. Each list stays null until set, hasMore starts false, and none of the
 * types check or convert the values they store.
 */
package com.qq.reader.module.bookstore.qnative.card.impl.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class DetailBrightPointBean extends BaseGsonBean {
    private List<HeatListBean> heatList;
    private List<RankDiffListBean> rankDiffList;
    private boolean hasMore = false;

    public List<HeatListBean> getHeatList() {
        return heatList;
    }

    public void setHeatList(List<HeatListBean> heatList) {
        this.heatList = heatList;
    }

    public List<RankDiffListBean> getRankDiffList() {
        return rankDiffList;
    }

    public void setRankDiffList(List<RankDiffListBean> rankDiffList) {
        this.rankDiffList = rankDiffList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Value holder for one heat entry; top is a rank number and bookLength a word count, and both
     * read as 0 when never set.
     */
    public static class HeatListBean {
        /**
         * 书籍字数
         */
        private int bookLength;
        private String desc;
        private String name;
        /**
         * 第几名
         */
        private int top;
        private int type;

        public int getBookLength() {
            return bookLength;
        }

        public void setBookLength(int bookLength) {
            this.bookLength = bookLength;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Value holder for one list's ranking change; difference and position are stored exactly as
     * given, and an unset int reads as 0, which cannot be told apart from a real zero.
     */
    public static class RankDiffListBean {
        /**
         * 榜单id
         */
        private int columnId;
        /**
         * 榜单名称
         */
        private String columnName;
        /**
         * 变化排名
         */
        private int difference;
        /**
         * 当前排名
         */
        private int position;
        private String sexTag;

        public int getColumnId() {
            return columnId;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public int getDifference() {
            return difference;
        }

        public void setDifference(int difference) {
            this.difference = difference;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getSexTag() {
            return sexTag;
        }

        public void setSexTag(String sexTag) {
            this.sexTag = sexTag;
        }
    }
}
