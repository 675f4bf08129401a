/*
 * Adds nothing to BookItemInfo and inherits every field and setter unchanged.
 */
package com.qq.reader.common.utils;

public class BookItemInfoExtA extends BookItemInfo {
}
