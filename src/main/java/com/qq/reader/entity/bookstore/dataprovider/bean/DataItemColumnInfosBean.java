package com.qq.reader.entity.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

/**
 * One column (tab) of a column card: its title and book type, and the book lists shown under it.
 */
public class DataItemColumnInfosBean extends BaseGsonBean {

    private int id;
    private String title;
    private int bookType;
    private List<ColumnBookInfoBean> bookInfos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public List<ColumnBookInfoBean> getBookInfos() {
        return bookInfos;
    }

    public void setBookInfos(List<ColumnBookInfoBean> bookInfos) {
        this.bookInfos = bookInfos;
    }

    /**
     * One book list of a column.
     */
    public static class ColumnBookInfoBean extends BaseGsonBean {
        private List<DataItemElement> elements;
        /** When the list's offer ends, in ms. */
        private long endTime;

        public long getEndTime() {
            return endTime;
        }

        public List<DataItemElement> getElements() {
            return elements;
        }
    }
}
