/*
 * Static hooks for login shown and login result, taking a string and ints.
 */
package com.qq.reader.module.readpage;

public class PayReporter {
    public static void reportLoginResult(String string0, int value1, int value2) {}
    public static void reportLoginShown(String string0, int value1) {}
}
