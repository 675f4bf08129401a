package com.qq.reader.pay.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons the user may use on a purchase.
 */
public class Coupons {

    private List<CouponDetail> couponDetails = new ArrayList<>();

    public List<CouponDetail> getCouponDetails() {
        return couponDetails;
    }

    public void setCouponDetails(List<CouponDetail> couponDetails) {
        this.couponDetails = couponDetails;
    }
}
