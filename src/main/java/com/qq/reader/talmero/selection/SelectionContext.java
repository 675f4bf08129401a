package com.qq.reader.talmero.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

/**
 * Draws a text selection on a page: a translucent band over each selected line, and a drag handle
 * (a stem with a round knob) under the first and the last character.
 */
public class SelectionContext {

    public final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float knobRadius;
    public final float stemWidth;

    public SelectionContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        knobRadius = 6 * density;
        stemWidth = 2 * density;
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(0x552F80ED);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    public void drawSelectionRects(Canvas canvas, List<SelectionRect> rects) {
        for (SelectionRect selectionRect : rects) {
            canvas.drawRect(selectionRect.rect, bandPaint);
        }
    }

    /** The start handle: a stem along the left of the first character, the knob at its foot. */
    public void drawStartHandle(Canvas canvas, SelectionRect selectionRect, int color) {
        Rect rect = selectionRect.rect;
        drawHandle(canvas, rect.left, rect.top, rect.bottom, color);
    }

    /** The end handle: a stem along the right of the last character, the knob at its foot. */
    public void drawEndHandle(Canvas canvas, SelectionRect selectionRect, int color) {
        Rect rect = selectionRect.rect;
        drawHandle(canvas, rect.right, rect.top, rect.bottom, color);
    }

    private void drawHandle(Canvas canvas, float x, float top, float bottom, int color) {
        handlePaint.setColor(color);
        canvas.drawRect(x - stemWidth / 2, top, x + stemWidth / 2, bottom, handlePaint);
        canvas.drawCircle(x, bottom + knobRadius, knobRadius, handlePaint);
    }
}
