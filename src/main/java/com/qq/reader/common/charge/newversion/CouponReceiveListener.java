/*
 * Single callback that hands a received coupon's details to the listener.
 */
package com.qq.reader.common.charge.newversion;

import com.qq.reader.pay.response.CouponDetail;

/**
 * 领到券后回调（领取失败时不回调）
 */
public interface CouponReceiveListener {
    void onCouponReceived(CouponDetail couponDetail);
}
