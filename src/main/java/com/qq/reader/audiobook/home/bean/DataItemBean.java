package com.qq.reader.audiobook.home.bean;

import java.util.List;

/**
 * One module of an audio home channel page. category, type and style choose the card that shows
 * it; elements are its entries.
 */
public class DataItemBean {
    private int category;
    private int type;
    private int style;
    private List<DataItemElement> elements;

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public List<DataItemElement> getElementList() {
        return elements;
    }
}
