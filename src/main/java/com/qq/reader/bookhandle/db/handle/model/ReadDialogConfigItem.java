/*
 * Holds one dialog config: the book, its type, the dialog type, a limit, a show count and a show
 * date. ReadDialogConfigDao fills it from stored JSON through the setters, and writes its public
 * fields back directly.
 */
package com.qq.reader.bookhandle.db.handle.model;

public class ReadDialogConfigItem {
    public int limitCount;
    public int showCount;
    public String showDate;
    public String bookId;
    public int bookType;
    public int dialogType;
    public int getLimitCount() {
        return limitCount;
    }
    public int getShowCount() {
        return showCount;
    }
    public String getShowDate() {
        return showDate;
    }
    public void setBookId(String string0) {
        this.bookId = string0;
    }
    public void setBookType(int value) {
        this.bookType = value;
    }
    public void setDialogType(int value) {
        this.dialogType = value;
    }
    public void setLimitCount(int value) {
        this.limitCount = value;
    }
    public void setShowCount(int value) {
        this.showCount = value;
    }
    public void setShowDate(String string0) {
        this.showDate = string0;
    }
}
