/*
 * Gson bean of the pop-window answer; body stays null when the answer has none, so check code and
 * body before use.
 */
package com.qq.reader.pay.response;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * 优惠券弹窗接口（coupon/popWindow）的应答：code 为 0 时 body 里是弹窗内容。
 */
public class CouponPopWindowResponse extends BaseGsonBean {
    private int code;
    private String msg;
    private CouponPopWindowBody body;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CouponPopWindowBody getBody() {
        return body;
    }
}
