package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The left picture of a two-sided vote: the bitmap scaled to fill the view and cut to a trapezoid
 * whose right edge slants (the full width at the top, SLANT of it less at the bottom), so it fits
 * against the right picture (TrapezoidUpImageView).
 */
public class TrapezoidImageView extends ImageView {
    /** The share of the width the slanted edge takes. */
    public static final float SLANT = 0.12f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap trapezoid;

    public TrapezoidImageView(Context context) {
        super(context);
    }

    public TrapezoidImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap cut to the trapezoid; the view must be measured. */
    public void setTrapezoidBitmap(Bitmap bitmap) {
        int w = getWidth(), h = getHeight();
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setScale(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        new Canvas(out).drawPath(outline(w, h), paint);
        trapezoid = out;
        setImageBitmap(out);
    }

    /** The trapezoid of a w x h view. */
    protected Path outline(int w, int h) {
        Path p = new Path();
        p.moveTo(0, 0);
        p.lineTo(w, 0);
        p.lineTo(w * (1 - SLANT), h);
        p.lineTo(0, h);
        p.close();
        return p;
    }

    public Bitmap getTrapezoidBitmap() {
        return trapezoid;
    }
}
