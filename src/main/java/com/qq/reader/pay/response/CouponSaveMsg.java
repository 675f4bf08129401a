package com.qq.reader.pay.response;

// P3SKEL
public class CouponSaveMsg {
    public Object date;
    public int dayCount;
    public int idx;
    public int totalCount;
    public Object getDate() {
        return date;
    }
    public int getDayCount() {
        return dayCount;
    }
    public int getIdx() {
        return idx;
    }
    public int getTotalCount() {
        return totalCount;
    }
}
