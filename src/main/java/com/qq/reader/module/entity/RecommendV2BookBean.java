/*
 * Holds one recommended book's data as a plain mutable bean. Each private field has a matching
 * getter and setter that only reads or writes it, with no validation, copying or derived values.
 * Three nested beans describe the list elements it carries: key/value tags, label id/name tags,
 * and rank reference entries with a column and a position. There is no constructor and no field
 * has an initializer, so any field never set stays null for objects and lists, 0 for finish and
 * nodeId, and false for isManual. Callers must therefore check the lists for null before
 * iterating.
 */
package com.qq.reader.module.entity;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

import java.util.List;

public class RecommendV2BookBean extends BaseGsonBean {
    /**
     * A nested element of type DataItemElement, stored and returned by reference exactly as given.
     */
    private DataItemElement book;
    private String bookName;
    private String categoryName;
    private String cbid;
    private String chapterContent;
    private String chapterTitle;
    private String cover;
    /**
     * Kept as an int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int finish;
    private String intro;
    /**
     * Read through isManual() and written through setManual(boolean); the setter drops the is
     * prefix that the field and the getter keep.
     */
    private boolean isManual;
    private long nodeId;
    /**
     * The getter returns this same list reference, so a caller that changes the returned list
     * changes what this bean holds.
     */
    private List<RankReferenceInfo> rankDifferences;
    private String score;
    /**
     * tag and tags differ only by the final s yet hold different element types: BookTag key/value
     * pairs here, and HxBookTag id/name pairs in tags. Pick the list by element type, not by name.
     */
    private List<BookTag> tag;
    private List<HxBookTag> tags;

    public DataItemElement getBook() {
        return this.book;
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCbid() {
        return this.cbid;
    }

    public String getChapterContent() {
        return this.chapterContent;
    }

    public String getChapterTitle() {
        return this.chapterTitle;
    }

    public String getCover() {
        return this.cover;
    }

    public int getFinish() {
        return this.finish;
    }

    public String getIntro() {
        return this.intro;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public List<RankReferenceInfo> getRankDifferences() {
        return this.rankDifferences;
    }

    public String getScore() {
        return this.score;
    }

    public List<BookTag> getTag() {
        return this.tag;
    }

    public List<HxBookTag> getTags() {
        return this.tags;
    }

    public boolean isManual() {
        return this.isManual;
    }

    public void setBook(DataItemElement dataItemElement) {
        this.book = dataItemElement;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCbid(String cbid) {
        this.cbid = cbid;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setManual(boolean isManual) {
        this.isManual = isManual;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setRankDifferences(List<RankReferenceInfo> rankDifferences) {
        this.rankDifferences = rankDifferences;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTag(List<BookTag> tag) {
        this.tag = tag;
    }

    public void setTags(List<HxBookTag> tags) {
        this.tags = tags;
    }

    /**
     * A key/value pair with both parts as strings; either part may be null if it was never set.
     */
    public static class BookTag extends BaseGsonBean {
        private String key;
        private String value;

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A label entry whose id is a String, not a number, so comparisons must use equals.
     */
    public static class HxBookTag extends BaseGsonBean {
        private String labelId;
        private String labelName;

        public String getLabelId() {
            return this.labelId;
        }

        public String getLabelName() {
            return this.labelName;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }

    /**
     * One rank entry: a column id and name, an int position and a sex tag string. Unset ints read
     * as 0.
     */
    public static class RankReferenceInfo extends BaseGsonBean {
        private int columnId;
        private String columnName;
        private int position;
        private String sexTag;

        public int getColumnId() {
            return this.columnId;
        }

        public String getColumnName() {
            return this.columnName;
        }

        public int getPosition() {
            return this.position;
        }

        public String getSexTag() {
            return this.sexTag;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSexTag(String sexTag) {
            this.sexTag = sexTag;
        }
    }
}
