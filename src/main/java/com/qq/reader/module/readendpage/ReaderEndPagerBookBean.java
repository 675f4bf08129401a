/*
 * Adds a free flag, a reading count and stat parameters to the shared book bean for one book on
 * the end-of-reading page. The two ints have getters only and no setters, so they can only be
 * filled from outside, for example by Gson reflection.
 */
package com.qq.reader.module.readendpage;

import com.google.gson.annotations.SerializedName;
import com.qq.reader.module.bookstore.qnative.item.BookBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.StatParam;

/**
 * 阅读器阅读完毕页 单本书籍的数据
 */

public class ReaderEndPagerBookBean extends BookBean {
    //是否免费
    private int free;
    //正在阅读人数
    private int readingNumber;
    /**
     * Gson maps the JSON key "statParams" to this field, so renaming the field does not change the
     * wire format.
     */
    @SerializedName("statParams")
    private StatParam statParams;

    public int getFree() {
        return free;
    }

    public int getReadingNumber() {
        return readingNumber;
    }

    public StatParam getStatParams() {
        return statParams;
    }

    public void setStatParams(StatParam statParams) {
        this.statParams = statParams;
    }
}
