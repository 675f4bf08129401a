/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.qq.reader.view.animation;

public class AutoScrollReader {
}
