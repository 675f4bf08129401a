/*
 * Declares a final class with no fields or methods.
 */
package com.qq.reader.utils;

public final class PlaceholderUtils {
}
