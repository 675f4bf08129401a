/*
 * Adds nothing to AppCompatTextView: each of the three constructors passes its arguments to the
 * matching parent constructor, giving the app's text views one shared base type.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view the app's own text views build on. */
public class BaseReaderTextView extends AppCompatTextView {

    public BaseReaderTextView(Context context) {
        super(context);
    }

    public BaseReaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseReaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
