/*
 * Empty final class with no members, fields or methods.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

public final class BookStoreHelper {}
