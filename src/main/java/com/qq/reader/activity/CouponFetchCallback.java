package com.qq.reader.activity;

// P3SKEL
public class CouponFetchCallback {
}
