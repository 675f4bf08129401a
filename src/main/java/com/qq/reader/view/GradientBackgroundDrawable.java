/*
 * Builds a rectangle GradientDrawable from a view's colour, radius, stroke colour and stroke width
 * attributes. It remembers the stroke width so the stroke colour can change alone later.
 */
package com.qq.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * A view's rounded rectangle background, set up from the view's android:color, android:radius,
 * android:strokeColor and android:strokeWidth attributes; the stroke colour can change later
 * while its width stays.
 */
public class GradientBackgroundDrawable extends GradientDrawable {
    private static final int[] ATTRS = {android.R.attr.color, android.R.attr.radius,
            android.R.attr.strokeColor, android.R.attr.strokeWidth};

    static {
        // obtainStyledAttributes needs attribute ids in ascending order, so the array is sorted
        // once. index() then finds each id's slot by binary search rather than by declaration
        // order.
        Arrays.sort(ATTRS);
    }

    public int strokeWidth;

    public static GradientBackgroundDrawable fromAttributes(Context context, AttributeSet attrs, int defStyle) {
        GradientBackgroundDrawable drawable = new GradientBackgroundDrawable();
        drawable.setShape(RECTANGLE);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
        drawable.setColor(a.getColor(index(android.R.attr.color), 0));
        drawable.setCornerRadius(a.getDimension(index(android.R.attr.radius), 0));
        // Goes through applyStroke so the width is stored for applyStrokeColor.
        drawable.applyStroke(a.getDimensionPixelSize(index(android.R.attr.strokeWidth), 0),
                a.getColor(index(android.R.attr.strokeColor), 0));
        a.recycle();
        return drawable;
    }

    private static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    public void applyStroke(int width, int color) {
        strokeWidth = width;
        setStroke(width, color);
    }

    public void applyStrokeColor(int color) {
        // Reuses the stored width, which is 0 if no stroke was ever applied.
        setStroke(strokeWidth, color);
    }
}
