/*
 * Draws a bitmap filling a rounded rectangle, or a circle when circle is set, over the drawable's
 * bounds, then strokes a border on top. The bitmap is painted through a BitmapShader with CLAMP,
 * which maps it at its own size from the canvas origin rather than scaling it to the bounds, so
 * edge pixels stretch where the bounds are larger.
 */
package com.qq.reader.module.readpage.voteview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn with rounded corners (or as a circle), ringed by a border of the given colour
 * and width (px).
 */
public class RoundBorderDrawable extends Drawable {
    private final Bitmap bitmap;
    private final float radius;
    private final boolean circle;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundBorderDrawable(Bitmap bitmap, int radius, int borderColor, int borderWidth, boolean circle) {
        this.bitmap = bitmap;
        this.radius = radius;
        this.circle = circle;
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // In circle mode the radius is half the shorter side, e.g. bounds of 80x60 give 30;
        // otherwise the fixed radius is used.
        float r = circle ? Math.min(rect.width(), rect.height()) / 2f : radius;
        canvas.drawRoundRect(rect, r, r, bitmapPaint);
        // A stroke is centred on its path, so the rectangle is inset by half the width to keep the
        // whole border inside the bounds; e.g. width 4 insets by 2, and radius 30 becomes 28 so
        // the border follows the bitmap's curve, never going below 0.
        float half = borderPaint.getStrokeWidth() / 2f;
        rect.inset(half, half);
        float br = Math.max(0f, r - half);
        canvas.drawRoundRect(rect, br, br, borderPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints so the bitmap and the border fade together.
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the bitmap takes the colour filter; the border keeps its own colour.
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
