/*
 * Declares a final class with no members and no state.
 */
package com.qq.reader.activity;

public final class EmptyFinalHolder {
}
