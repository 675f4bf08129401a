/*
 * Hands the whole element to the layer manager, which draws every layer for the chapter's resource
 * onto the canvas; the position, size, paint and hit-test arguments go unused.
 */
package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.qq.reader.model.book.entity.book.QRBook;

import format.epub.view.ZLTextElementAreaArrayList;
import paging.ChapterContent;
import reader.layer.ReaderLayerManager;
import hittest.HitTestRegistry;
import appearance.ReaderTheme;

public class DelegatingDrawer extends BaseElementDrawer {

  public DelegatingDrawer(Context context,
                             ReaderTheme theme) {
    super(context, theme);

  }

  @Override
  public void draw(QRBook qrBook, ChapterContent chapterContent,
                   ReaderLayerManager layerManager, TextPaint textPaint,
                   float left, float top, float bottom,
                   int width, int height,
                   ZLTextElementAreaArrayList areas,
                   HitTestRegistry hitRegion, Canvas canvas, boolean needTop) {
    // layerManager is dereferenced, so it must be non-null; the resource comes from
    // chapterContent, not from top or left.
    layerManager.drawAllLayers(canvas, chapterContent.getResource());
  }
}
