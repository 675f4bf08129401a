/*
 * Draws plain positioned text in fake bold by toggling that flag on the shared paint around the
 * parent draw. For custom-font styles, it also presets the paint's size and accent color before
 * the parent applies the style.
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
import app.config7.ReaderConfig;

public class BoldTextDrawer extends PlainTextDrawer {

  public BoldTextDrawer(Context context, ReaderTheme theme) {
    super(context, theme);
  }

  @Override
  public void draw(QRBook qrBook, ChapterContent chapterContent,
      ReaderLayerManager layerManager, TextPaint textPaint,
      float left, float top, float bottom,
      int width, int height,
      ZLTextElementAreaArrayList areas,
      HitTestRegistry hitRegion, Canvas canvas, boolean needTop) {
    // Fake bold is switched off again after drawing, so later elements that share this paint are
    // not bolded.
    textPaint.setFakeBoldText(true);
    super.draw(qrBook, chapterContent, layerManager, textPaint, left,
        top, bottom, width, height, areas, hitRegion, canvas, needTop);
    textPaint.setFakeBoldText(false);
  }

  @Override
  public void applyStyle(Context context, TextPaint paint, TextStyle style) {
    // Only custom-font styles get the scaled size and the accent color; the registry restores the
    // paint afterwards.
    if (style.customFont) {
      paint.setTextSize(ReaderConfig.getScaledTextSize(context));
      paint.setColor(style.accentColor);
    }
    super.applyStyle(context, paint, style);
  }
}
