/*
 * Holds two boxed default constants, false and 3.
 */
package com.qq.reader;

public final class CouponFlags {
    public static final Boolean DEFAULT_FLAG = false;

    public static final Integer DEFAULT_COUNT = 3;
}
