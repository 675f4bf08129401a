package com.qq.reader.audiobook.home.bean;

/**
 * Answer of the listening gift request: code tells whether the gift was granted, qurl is the page
 * of the listening zone and itemCount how many books it holds.
 */
public class WelriVanGiftResponseBean {
    private int code;
    private String qurl;
    private int itemCount;

    public int getCode() {
        return code;
    }

    public String getQurl() {
        return qurl;
    }

    public int getItemCount() {
        return itemCount;
    }
}
