/*
 * The Serializable content of the coupon pop-up, read from the pop-window answer or built with a
 * single coupon by PayControllerImpl.purchase.
 */
package com.qq.reader.pay.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券弹窗的内容：背景图、券列表、点“去使用”打开的地址，以及每天最多弹几次和内容的更新时间。
 */
public class CouponPopWindowBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dpLink = "";
    private String bgImgUrl = "";
    /**
     * Starts empty, so a key missing from the JSON keeps it an empty list.
     */
    private ArrayList<CouponDetail> couponList = new ArrayList<>();
    private int showCount;
    private String updateTime = "";

    public String getDpLink() {
        return dpLink;
    }

    public void setDpLink(String dpLink) {
        this.dpLink = dpLink;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public List<CouponDetail> getCouponList() {
        // Returns the stored list itself, so callers' edits change this body.
        return couponList;
    }

    public void setCouponList(List<CouponDetail> couponList) {
        // Copies the given list, so later changes to the caller's list do not show here; a null
        // list throws.
        this.couponList = new ArrayList<>(couponList);
    }

    public int getShowCount() {
        return showCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
