/*
 * Unlock reporting; both report overloads ignore their arguments.
 */
package com.qq.reader.talmero.utils;

import java.util.HashMap;

public class UnlockReporter {
    public static void report(int value) {}
    public static void report(String string0, HashMap hashMap) {}
}
