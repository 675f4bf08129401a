package com.oplus.pay.opensdk.statistic.helper;

/**
 * Stand-in for the pay SDK's system property reader (the SDK is not served): the property's value,
 * or "" when it is not set.
 */
public class f_2 {
    public static String a(String key) {
        return System.getProperty(key, "");
    }
}
