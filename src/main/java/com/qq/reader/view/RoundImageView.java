/*
 * Image view that rounds its four corners when radius is positive. draw renders the normal image
 * into an offscreen bitmap, erases the wedge outside a quarter circle at each corner, and copies
 * the result onto the real canvas. With a radius of 0 or less it draws unchanged. The corner
 * helpers read scrollX and scrollY, which draw stores first, so they only work after that
 * assignment.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    /**
     * In pixels; setRadius does not invalidate, so a new value shows on the next redraw.
     */
    public float radius = 0f;
    /**
     * DST_OUT ignores the paint colour: wherever the path is filled, the bitmap's existing pixels
     * are cleared, making the corners transparent.
     */
    public Paint cornerPaint;
    public Paint bitmapPaint;
    public int scrollX;
    public int scrollY;

    /**
     * Same wedge as the top-left one: the arc starts at the bottom of the circle (90 degrees) and
     * sweeps to its left point (180 degrees), meeting the start of the path.
     */
    public final void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + getHeight() - radius);
        path.lineTo(scrollX, scrollY + getHeight());
        path.lineTo(scrollX + radius, scrollY + getHeight());
        path.arcTo(new RectF(scrollX, scrollY + getHeight() - radius * 2, scrollX + radius * 2, scrollY + getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Runs from the left edge one radius below the corner, to the corner, then along the top edge
     * one radius. arcTo sweeps -90 degrees from the top of the circle to its left point, so the
     * closed shape is the area between corner and curve. With radius 10 at scroll 0: (0,10),
     * (0,0), (10,0), then an arc back to (0,10).
     */
    public final void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + radius);
        path.lineTo(scrollX, scrollY);
        path.lineTo(scrollX + radius, scrollY);
        path.arcTo(new RectF(scrollX, scrollY, scrollX + radius * 2, scrollY + radius * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }


    /**
     * The arc starts on the right edge (0 degrees) and sweeps 90 degrees to the bottom edge,
     * closing back to the start point.
     */
    public final void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + getWidth() - radius, scrollY + getHeight());
        path.lineTo(scrollX + getWidth(), scrollY + getHeight());
        path.lineTo(scrollX + getWidth(), scrollY + getHeight() - radius);
        path.arcTo(new RectF(scrollX + getWidth() - radius * 2, scrollY + getHeight() - radius * 2, scrollX +
                getWidth(), scrollY + getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * The arc starts on the top edge (-90 degrees) and sweeps 90 degrees to the right edge,
     * closing back to the start point.
     */
    public final void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + getWidth(), scrollY + radius);
        path.lineTo(scrollX + getWidth(), scrollY);
        path.lineTo(scrollX + getWidth() - radius, scrollY);
        path.arcTo(new RectF(scrollX + getWidth() - radius * 2, scrollY, scrollX + getWidth(), scrollY + radius *
                2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius > 0f) {
            scrollX = getScrollX();
            scrollY = getScrollY();
            // Sized to scroll offset plus view size so that content drawn at scrolled coordinates
            // fits; a new bitmap is created and recycled on every draw.
            Bitmap saveBit = Bitmap.createBitmap(
                    scrollX + getWidth(),
                    scrollY + getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(saveBit);
            super.draw(c);
            drawTopLeftCorner(c);
            drawTopRightCorner(c);
            drawBottomLeftCorner(c);
            drawBottomRightCorner(c);
            // bitmapPaint has no transfer mode, so the bitmap is composited normally and the
            // cleared corners let whatever lies beneath show through.
            canvas.drawBitmap(saveBit, 0, 0, bitmapPaint);
            saveBit.recycle();
        } else {
            super.draw(canvas);
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Neither context nor attrs is read, so every constructor gets the same two paints.
     */
    public final void initPaints(Context context, AttributeSet attrs) {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    public RoundImageView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }
}
