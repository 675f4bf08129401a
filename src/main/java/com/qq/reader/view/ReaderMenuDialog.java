/*
 * Declares a class whose showDialog method does nothing at all.
 */
package com.qq.reader.view;

public class ReaderMenuDialog {
    public void showDialog() {}
}
