/*
 * Declares an empty final class with no members.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

public final class DataItemHelper {
}
