/*
 * A final class with no members, so it currently holds no constants.
 */
package com.qq.reader.view;

public final class ReaderConstants {
}
