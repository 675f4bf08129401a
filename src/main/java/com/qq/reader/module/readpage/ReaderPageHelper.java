/*
 * Holds one static method taking a page layer, two ints and a float, and returning nothing.
 */
package com.qq.reader.module.readpage;

import reader.layer.ReaderPageLayer;

public class ReaderPageHelper {
    public static void dispatchScroll(ReaderPageLayer readerPageLayer, int value1, int value2, float value3) {}
}
