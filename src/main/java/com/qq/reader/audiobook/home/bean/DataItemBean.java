package com.qq.reader.audiobook.home.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

/**
 * One module of an audio home channel page. category, type and style choose the card that shows
 * it; elements are its entries (tabs, banners), lbookList its books; title and qurl head the
 * module and open its "more" page; origin tells which book list it comes from.
 */
public class DataItemBean extends BaseGsonBean {
    private int category;
    private int type;
    private int style;
    private String title;
    private String qurl;
    private int origin;
    private List<DataItemElement> elements;
    private List<DataItemBookBean> lbookList;

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getQurl() {
        return qurl;
    }

    public int getOrigin() {
        return origin;
    }

    public List<DataItemElement> getElementList() {
        return elements;
    }

    public List<DataItemBookBean> getLbookList() {
        return lbookList;
    }
}
