/*
 * Declares an empty class with no fields or methods.
 */
package com.qq.reader.view;

public class ReadPageLoadingView {
}
