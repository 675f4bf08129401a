/*
 * Draws a horizontal progress bar as a rounded rectangle filled with a two-color linear gradient.
 * The bar's length is the given percentage of the canvas clip width. setProgress stores the
 * percentage and schedules a redraw, and onDraw turns it into a pixel width. The cached gradient
 * is reused until that width changes. The corner radius comes from a dimension resource that every
 * constructor reads.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.qq.reader.baseui.R;

public class ProgressBar extends View {

    public ProgressBar(Context context) {
        super(context);
        initRadius(context);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRadius(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRadius(context);
    }

    /**
     * gradientStart and gradientEnd are read only when the gradient is rebuilt, so a new color
     * shows after the next width change.
     */
    public int gradientEnd = 0xff00b386;
    /**
     * the progress in percentage
     */
    public double progress;

    public int gradientStart = 0xffffa421;

    public int color = 0xff00b386;

    public float radius = 1;

    public float lastWidth = 0;

    public final void initRadius(Context context) {
        radius = context.getResources().getDimensionPixelOffset(R.dimen.O);
    }

    public LinearGradient gradient = null;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any value above 100 draws nothing at all, not even the previous bar.
        if (progress > 100)
            return;
        Rect clipBound = canvas.getClipBounds();
        Paint paint = new Paint();
        RectF drawRect = new RectF(clipBound);
        paint.setAntiAlias(true);
        // Example: a clip 400 px wide at progress 25 gives 400 * 25 / 100 = 100, so the bar ends
        // at x = 100.
        float toWidth = (float) ((clipBound.right - clipBound.left) * progress / 100.0);
        drawRect.right = toWidth;
        //draw gradient
        if (gradient == null || (lastWidth != toWidth)) {
            gradient = new LinearGradient(clipBound.left, clipBound.top, toWidth, clipBound.bottom, new int[]{gradientStart, gradientEnd}, null, Shader.TileMode.REPEAT);
            lastWidth = toWidth;
        }
        paint.setShader(gradient);
        canvas.drawRoundRect(drawRect, radius, radius, paint);
        canvas.save();
        canvas.restore();
    }


    public void setProgress(double prog) {
        progress = prog;
        // postInvalidate queues the redraw, so setProgress may be called from a non-UI thread.
        postInvalidate();
    }

    public void setColor(int colorInt) {
        color = colorInt;
    }
}
