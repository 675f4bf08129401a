package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * The right picture of a two-sided vote: its left edge slants the other way (SLANT of the width in
 * at the top, the full width at the bottom), fitting against the left picture.
 */
public class TrapezoidUpImageView extends TrapezoidImageView {

    public TrapezoidUpImageView(Context context) {
        super(context);
    }

    public TrapezoidUpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Path outline(int w, int h) {
        Path p = new Path();
        p.moveTo(w * SLANT, 0);
        p.lineTo(w, 0);
        p.lineTo(w, h);
        p.lineTo(0, h);
        p.close();
        return p;
    }
}
