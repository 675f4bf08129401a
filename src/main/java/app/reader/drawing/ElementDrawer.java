/*
 * Declares the two calls of a line drawer: applyStyle takes the paint and style; draw paints lines
 * onto the canvas from the book, chapter, bounds, areas and hit registry.
 */
package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import paging.ChapterContent;
import com.qq.reader.model.book.entity.book.QRBook;
import format.epub.view.ZLTextElementAreaArrayList;
import hittest.HitTestRegistry;
import reader.layer.ReaderLayerManager;

/** What ElementDrawerRegistry keeps per line type: it takes the style, then draws lines. */
public interface ElementDrawer {
    /**
     * BaseElementDrawer copies the paint's current typeface, size and colour here.
     */
    void applyStyle(Context context, TextPaint textPaint, TextStyle textStyle);

    void draw(QRBook qrBook, ChapterContent chapterContent, ReaderLayerManager layerManager, TextPaint textPaint, float left, float top, float bottom, int width, int height, ZLTextElementAreaArrayList areas, HitTestRegistry hitRegion, Canvas canvas, boolean needTop);
}
