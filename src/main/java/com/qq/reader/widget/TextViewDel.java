package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text can be struck through, for an original price beside a discount.
 */
public class TextViewDel extends AppCompatTextView {

    public TextViewDel(Context context) {
        super(context);
    }

    public TextViewDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Strikes the text through, or clears the stroke. */
    public void setDelete(boolean delete) {
        int flags = getPaintFlags();
        setPaintFlags(delete ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
