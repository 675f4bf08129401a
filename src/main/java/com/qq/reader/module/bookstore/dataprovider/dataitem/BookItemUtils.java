/*
 * Declares a final class whose body holds no fields or methods.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

public final class BookItemUtils {
}
