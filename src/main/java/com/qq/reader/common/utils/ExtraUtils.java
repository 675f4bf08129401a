/*
 * Declares an empty final class with no fields or methods.
 */
package com.qq.reader.common.utils;

public final class ExtraUtils {}
