/*
 * Draws the page mark through a BottomBarController sized from the theme's page dimensions,
 * ignoring the element's position. applyStyle copies the paint's color and typeface, plus the
 * style's accent color, into that controller.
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

public class PointMarkDrawer extends BaseElementDrawer {

  /**
   * Created with the constructor's enable flag, which the registry passes as its paid-version
   * flag.
   */
  public BottomBarController markDrawer;

  public PointMarkDrawer(Context context, ReaderTheme theme, boolean enable) {
    super(context, theme);
    markDrawer = new BottomBarController(context, 3f);
    markDrawer.setEnabled(enable);
  }

  @Override
  public void applyStyle(Context context, TextPaint paint, TextStyle style) {
    // Under the registry, the paint here holds the values from before any drawer's applyStyle.
    markDrawer.setColor(paint.getColor());
    markDrawer.setTypeface(paint.getTypeface());
    markDrawer.setAccentColor(style.accentColor);
    super.applyStyle(context, paint, style);
  }

  @Override
  public void draw(QRBook qrBook, ChapterContent chapterContent,
      ReaderLayerManager layerManager, TextPaint textPaint,
      float left, float top, float bottom,
      int width, int height,
      ZLTextElementAreaArrayList areas,
      HitTestRegistry hitRegion, Canvas canvas, boolean needTop) {
    markDrawer.draw(theme.getPageWidth(), theme.getPageHeight(), canvas, qrBook);
  }
}
