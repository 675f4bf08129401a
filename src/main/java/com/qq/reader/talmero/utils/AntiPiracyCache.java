/*
 * Keeps nothing: put accepts a number and a string and discards both.
 */
package com.qq.reader.talmero.utils;

public class AntiPiracyCache {
    public static void put(long value0, String string1) {}
}
