/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

public final class EmptyCardStubB {
}
