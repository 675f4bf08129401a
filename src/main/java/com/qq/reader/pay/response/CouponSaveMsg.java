/*
 * Holds four values given to the constructor and four more public fields that are set directly.
 * date stays null and the three counts stay 0 until they are assigned.
 */
package com.qq.reader.pay.response;

public class CouponSaveMsg {
    public int value0;
    public String string;
    public int value2;
    public int value3;
    public Object date;
    public int dayCount;
    public int idx;
    public int totalCount;
    public CouponSaveMsg(int value0, String string, int value2, int value3) {
        this.value0 = value0;
        this.string = string;
        this.value2 = value2;
        this.value3 = value3;
    }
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
