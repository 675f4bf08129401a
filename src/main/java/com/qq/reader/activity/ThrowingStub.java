/*
 * Holds one static method that ignores both arguments and always throws a NullPointerException.
 */
package com.qq.reader.activity;

public class ThrowingStub {
    public static void fail(ThrowingStub stub, long value) {
        throw null;
    }
}
