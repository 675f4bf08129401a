/*
 * Declares an empty class with no fields or methods.
 */
package com.qq.reader.widget.picbrowser;

public class PictureActivity {
}
