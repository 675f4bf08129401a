/*
 * Declares an empty final class that has no members of its own.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

public final class PlaceholderItemCard {}
