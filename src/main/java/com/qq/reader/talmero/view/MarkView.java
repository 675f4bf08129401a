package com.qq.reader.talmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import format.epub.view.ZLTextElementAreaArrayList;
import element.TextElementArea;

/**
 * The highlight of the text being read aloud on the page: one band per line the text covers, from
 * its start on the first line to its end on the last, painted behind the text.
 */
public class MarkView {

    /** The bands of the current highlight, in page coordinates. */
    public final List<RectF> areas = new ArrayList<>();

    private int highlightColor = Color.argb(0x40, 0x3D, 0x8B, 0xFF);

    /** The two flags and the style come from the page's mark kinds; a read-aloud mark is style 2. */
    public MarkView(Context context, boolean editable, boolean showHandles, int style) {
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    /**
     * Builds the bands from the page's text areas between the start (left, top) and the end
     * (right, baseline).
     */
    public void update(float startLeft, float startTop, float endLeft, float endBaseline,
                       ZLTextElementAreaArrayList elementList) {
        areas.clear();
        if (elementList == null || endBaseline <= startTop) {
            return;
        }
        RectF line = null;
        for (TextElementArea area : elementList) {
            boolean beforeStart = area.bottom <= startTop || (area.top <= startTop && area.left < startLeft);
            boolean afterEnd = area.top >= endBaseline || (area.bottom >= endBaseline && area.right > endLeft);
            if (beforeStart || afterEnd) {
                continue;
            }
            if (line != null && line.top == area.top) {
                line.union(area.left, area.top, area.right, area.bottom);
            } else {
                line = new RectF(area.left, area.top, area.right, area.bottom);
                areas.add(line);
            }
        }
    }

    public void clear() {
        areas.clear();
    }

    /** Paints the bands within the content box (left, top, right, bottom). */
    public void drawMarks(Canvas canvas, float left, float top, float right, float bottom, Paint textPaint) {
        if (areas.isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(highlightColor);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (RectF band : areas) {
            canvas.drawRect(band, paint);
        }
        canvas.restore();
    }
}
