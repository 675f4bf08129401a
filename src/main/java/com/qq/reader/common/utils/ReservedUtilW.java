/*
 * Declares a final class with no members, so it holds no state or behavior.
 */
package com.qq.reader.common.utils;

public final class ReservedUtilW {
}
