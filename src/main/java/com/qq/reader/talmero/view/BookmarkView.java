package com.qq.reader.talmero.view;

import com.qq.reader.activity.ReaderPageActivity;

public class BookmarkView {
    public ReaderPageActivity readerPageActivity;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int imgHeight;
    public int imgWidth;
    public boolean visibility;
    public BookmarkView(ReaderPageActivity readerPageActivity, int value1, int value2, int value3, int value4) {
        this.readerPageActivity = readerPageActivity;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }
    public int getImgHeight() {
        return imgHeight;
    }
    public int getImgWidth() {
        return imgWidth;
    }
    public boolean getVisibility() {
        return visibility;
    }
    public void hide() {}
    public void refresh() {}
}
