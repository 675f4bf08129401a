/*
 * Draws text on a highlighted band: when needTop is set, it fills a background rectangle across
 * the element's width, then delegates to PlainTextDrawer with the text shifted 16dp to the right.
 * Nothing at all is drawn, text included, when the animation mode is 3.
 */
package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.talmero.R;

import format.epub.view.ZLTextElementAreaArrayList;
import page.BookResource;
import paging.ChapterContent;
import reader.layer.ReaderLayerManager;
import hittest.HitTestRegistry;
import appearance.ReaderTheme;
import graphics.ColorUtils;

/**
 * 带背景高亮的文字绘制工具类
 * <p>
 * 在普通文字绘制的基础上，增加了区域的背景高亮，并将文字向右缩进绘制。
 */

public class HighlightedTextDrawer extends PlainTextDrawer {
  /**
   * Band color; it starts from a resource color and is recomputed from the style's text color in
   * applyStyle.
   */
  public int highlightColor;

  public HighlightedTextDrawer(Context context, ReaderTheme theme) {
    super(context, theme);
    highlightColor = context.getResources().getColor(R.color.s);
  }

  @Override
  public void draw(QRBook qrBook, ChapterContent content, ReaderLayerManager layerManager,
      TextPaint paint, float left, float top, float bottom, int width, int height,
      ZLTextElementAreaArrayList areas, HitTestRegistry hitRegion, Canvas canvas,
      boolean needTop) {
    // 动画模式为3时不绘制
    if (CommonConfig.getAnimMode() != 3) {
      if (needTop) {
        int color = paint.getColor();
        paint.setColor(highlightColor);
        BookResource iterator = content.getResource();
        float rectTop = iterator.getTop() + top;
        float wholeHeight = iterator.getHeight();
        // When top equals bottom, the band grows 12dp upward and keeps its bottom edge; at 36px
        // per 12dp, top 200 and height 60 become top 164 and height 96.
        if (top == bottom) {
          rectTop -= CommonUtility.dpToPx(12f);
          wholeHeight += CommonUtility.dpToPx(12f);
        }
        RectF rect = new RectF(left, rectTop, left + width, rectTop + wholeHeight);
        canvas.drawRect(rect, paint);
        // Restores the caller's color before the text pass.
        paint.setColor(color);
      }
      super.draw(qrBook, content, layerManager, paint, left + CommonUtility.dpToPx(16f), top, bottom,
          width, height, areas, hitRegion, canvas, needTop);
    }
  }

  @Override
  public void applyStyle(Context context, TextPaint paint, TextStyle style) {
    // The paint size and faded text color are set before super.applyStyle, and the registry undoes
    // these paint changes afterwards.
    paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.r0));
    paint.setColor(ColorUtils.mixColor(style.textColor, 0.6f));
    highlightColor = ColorUtils.mixColor(style.textColor, 0.04f);

    super.applyStyle(context, paint, style);
  }
}
