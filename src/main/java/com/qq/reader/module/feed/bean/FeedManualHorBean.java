/*
 * Holds one feed column's data as a plain mutable tree: a column header (columnInfo), an int
 * style, and a list of book entries, each wrapping one ExtInfoBean with a book's display and
 * category fields. Every method only reads or assigns a single field, so there is no validation,
 * no copying and no required call order. Unset object fields stay null and int fields stay 0, so a
 * caller walking from the bean to columnInfo, bookList or each entry's ext_info has to null-check
 * at every level.
 */
package com.qq.reader.module.feed.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class FeedManualHorBean extends BaseGsonBean {

    private ColumnInfoBean columnInfo;
    /**
     * Defaults to 0 when never set; nothing here limits its range.
     */
    private int style;
    /**
     * Null until assigned; getBookList hands back this same reference, so a caller that adds or
     * removes entries changes the bean's own state.
     */
    private List<BookListBean> bookList;

    public List<BookListBean> getBookList() {
        return bookList;
    }

    public ColumnInfoBean getColumnInfo() {
        return columnInfo;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show through getBookList.
     */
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
     * Static nested type, so it can be built without an outer instance; it is a separate class
     * from the same-named nested type in FeedManualVerBean, and values of one cannot be assigned
     * to the other.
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
     * Each entry only wraps ext_info; an entry whose ext_info was never set returns null from
     * getExt_info.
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
         * Book fields are kept as raw values with no conversion: bid is held as a String, and the
         * int fields cannot tell an unset value from an explicit 0.
         */
        public static class ExtInfoBean extends BaseGsonBean{



            private String author;
            private String bid;
            private String bookIntro;
            private String bookTitle;
            private String categoryName;
            /**
             * The three catel*Id ints each default to 0, while only the second and third levels
             * carry a name field alongside.
             */
            private int catel1Id;
            private int catel2Id;
            private String catel2name;
            private int catel3Id;
            private String catel3name;
            /**
             * cover and qurl are stored exactly as given, with no format check.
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
