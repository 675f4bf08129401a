/*
 * Holds one feed column's data as a mutable object tree: a list of book entries, a column header
 * and an int style. Each book entry wraps a single ExtInfoBean carrying title, author, intro,
 * category and link fields. All methods are plain field reads and writes, so nothing is checked,
 * copied or ordered. Object fields start as null and int fields as 0, so code reading bookList,
 * columnInfo or an entry's ext_info must handle null at each step.
 */
package com.qq.reader.module.feed.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class FeedManualVerBean extends BaseGsonBean {



    /**
     * Null until set; getBookList and setBookList pass the same list reference in and out, so the
     * bean and its caller share one list.
     */
    private List<BookListBean> bookList;
    private ColumnInfoBean columnInfo;
    /**
     * Starts at 0 if never assigned; any meaning of its values is left to the code that reads it.
     */
    private int style;

    public List<BookListBean> getBookList() {
        return bookList;
    }

    public ColumnInfoBean getColumnInfo() {
        return columnInfo;
    }

    public int getStyle() {
        return style;
    }

    public void setBookList(List<BookListBean> bookList) {
        this.bookList = bookList;
    }

    public void setColumnInfo(ColumnInfoBean columnInfo) {
        this.columnInfo = columnInfo;
    }

    public void setStyle(int style) {
        this.style = style;
    }


    /**
     * Static nested class, distinct from the nested type of the same name in FeedManualHorBean;
     * the two are not interchangeable even though their members match.
     */
    public static class ColumnInfoBean extends BaseGsonBean{
        private int columnId;
        private String columnName;
        private String pushName;

        public int getColumnId() {
            return columnId;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getPushName() {
            return pushName;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public void setPushName(String pushName) {
            this.pushName = pushName;
        }
    }

    /**
     * Wraps a single ext_info reference and nothing else; getExt_info returns null until it is
     * set.
     */
    public static class BookListBean extends BaseGsonBean{
        private ExtInfoBean ext_info;

        public ExtInfoBean getExt_info() {
            return ext_info;
        }

        public void setExt_info(ExtInfoBean ext_info) {
            this.ext_info = ext_info;
        }

        /**
         * Keeps every book field as given, with no trimming or conversion; bid stays a String
         * rather than a number.
         */
        public static class ExtInfoBean extends BaseGsonBean{


            private String author;
            private String bid;
            private String bookIntro;
            private String bookTitle;
            private String categoryName;
            /**
             * Level ids default to 0 when unset, which cannot be told apart from a real 0.
             */
            private int catel1Id;
            private int catel2Id;
            private String catel2name;
            private int catel3Id;
            private String catel3name;
            /**
             * cover and qurl are plain strings with no format check.
             */
            private String cover;
            private String qurl;

            public String getAuthor() {
                return author;
            }

            public String getBid() {
                return bid;
            }

            public String getBookIntro() {
                return bookIntro;
            }

            public String getBookTitle() {
                return bookTitle;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public int getCatel1Id() {
                return catel1Id;
            }

            public int getCatel2Id() {
                return catel2Id;
            }

            public String getCatel2name() {
                return catel2name;
            }

            public int getCatel3Id() {
                return catel3Id;
            }

            public String getCatel3name() {
                return catel3name;
            }

            public String getCover() {
                return cover;
            }

            public String getQurl() {
                return qurl;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setBid(String bid) {
                this.bid = bid;
            }

            public void setBookIntro(String bookIntro) {
                this.bookIntro = bookIntro;
            }

            public void setBookTitle(String bookTitle) {
                this.bookTitle = bookTitle;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public void setCatel1Id(int catel1Id) {
                this.catel1Id = catel1Id;
            }

            public void setCatel2Id(int catel2Id) {
                this.catel2Id = catel2Id;
            }

            public void setCatel2name(String catel2name) {
                this.catel2name = catel2name;
            }

            public void setCatel3Id(int catel3Id) {
                this.catel3Id = catel3Id;
            }

            public void setCatel3name(String catel3name) {
                this.catel3name = catel3name;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setQurl(String qurl) {
                this.qurl = qurl;
            }
        }
    }
}
