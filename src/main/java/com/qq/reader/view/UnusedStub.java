/*
 * Declares an empty final class with no members of any kind.
 */
package com.qq.reader.view;

public final class UnusedStub {
}
