package com.qq.reader.activity;

public class CouponFetchCallback {
}
