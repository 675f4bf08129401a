/*
 * Text view drawn rotated about its centre, -45 degrees unless changed through setDegrees, and
 * measured as a square whose side is its measured width.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import com.qq.reader.widget.ReaderTextView;

public class RotateTextView extends ReaderTextView {
    /**
     * Only this constructor centres the text.
     */
    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        setGravity(Gravity.CENTER);
    }

    public RotateTextView(Context context) {
        super(context, null);
    }

    public int degrees = -45;

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The canvas is shifted by the left and top padding, then rotated about half the width and
        // height in that shifted space; save and restore keep the transform off later drawing.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        float x, y;
        x = getWidth() / 2.0F;
        y = getHeight() / 2.0F;
        canvas.rotate(degrees, x, y);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is replaced by width, so a view measured 120 px wide is 120 px tall whatever the
        // height spec.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }
}
