/*
 * Draws one run of text at per-character positions and records each character's hit box. draw
 * first loads the drawer's own typeface, size and color into the shared paint. drawPositionedText
 * then turns the resource's relative x positions into absolute ones, fills in the matching element
 * areas, and draws the whole string in one drawPosText call.
 */
package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.qq.reader.model.book.entity.book.QRBook;

import format.epub.view.ZLTextElementAreaArrayList;

import java.util.List;

import page.BookResource;
import paging.ChapterContent;
import reader.layer.ReaderLayerManager;
import hittest.HitTestRegistry;
import appearance.ReaderTheme;
import element.TextElementArea;
import element.TextWordElement;
import app.reader.FileNameUtil;

/**
 * 普通文字绘制工具类
 *
 * 按字符位置绘制文字，并把各字符的区域记录到areas中。
 */

public class PlainTextDrawer extends BaseElementDrawer {

  public PlainTextDrawer(Context context, ReaderTheme theme) {
    super(context, theme);
  }

  @Override
  public void draw(QRBook qrBook, ChapterContent chapterContent,
      ReaderLayerManager layerManager, TextPaint textPaint,
      float left, float top, float bottom,
      int width, int height,
      ZLTextElementAreaArrayList areas,
      HitTestRegistry hitRegion, Canvas canvas, boolean needTop) {
    applyTextStyle(textPaint);
    FileNameUtil.resetChineseCharWidth();
    drawPositionedText(qrBook, chapterContent, layerManager, textPaint, left, top, bottom,
        width, height, areas, hitRegion, canvas, needTop);
  }

  public void drawPositionedText(QRBook qrBook, ChapterContent chapterContent,
      ReaderLayerManager layerManager, TextPaint textPaint,
      float left, float top, float bottom,
      int width, int height,
      ZLTextElementAreaArrayList areas,
      HitTestRegistry hitRegion, Canvas canvas, boolean needTop) {

    // Precondition: one element area per x/y pair in positions, and two position values per
    // character of text.
    List<TextElementArea> elements = chapterContent.getElementAreas();

    BookResource iterator = chapterContent.getResource();

    float[] positions = iterator.getCharPositions();
    int length = positions.length;

    float[] realPositions = new float[length];
    boolean paintText = true;
    String text = chapterContent.getText();
    float pageRight = left + width;
    TextElementArea area;
    // positions holds interleaved pairs, so i indexes the x value, i + 1 the y slot, and i / 2 the
    // element area.
    for (int i = 0; i < positions.length; i += 2) {
      area = elements.get(i / 2);
      realPositions[i] = positions[i] + left;
      float startY;
      // The baseline comes from the resource top when needTop is set, otherwise from bottom, and
      // is then lifted by baselineOffset.
      if (needTop) {
        startY = top + iterator.getTop();
      } else {
        startY = bottom;
      }
      realPositions[i + 1] = startY - baselineOffset;
      float right;
      // A character's right edge is the next character's x; the last one uses its measured width
      // clamped to the page, so left 10, width 40, x 30 and char width 18 give 48, while width 25
      // would give 50.
      if (i + 2 < length) {
        right = positions[i + 2] + left;
      } else {
        String elementText = area.getElement() instanceof TextWordElement ? ((TextWordElement) area
            .getElement()).toString() : " ";
        float charWidth = FileNameUtil.measureCharWidth(elementText.charAt(0), textPaint);
        right = (realPositions[i] + charWidth) >= pageRight ? pageRight : realPositions[i]
            + charWidth;
      }

      area.setLeft(realPositions[i]);
      area.setRight(right);
      area.setTop(startY);
      area.setBottom(startY + (spacing * 2 - baselineOffset));

      // 遇到行尾元素后，之后的区域都不再记录
      if (area.getElement() instanceof TextWordElement
          && ((TextWordElement) area.getElement()).isEndOfLine()) {
        paintText = false;
      }
      if (paintText) {
        area.setTextColor(iterator.getTextColor());
        area.setBackgroundColor(iterator.getBackgroundColor());
        areas.add(area);
      }
    }
    canvas.drawPosText(text, realPositions, textPaint);
  }

  /**
   * Copies this drawer's own typeface, size and color into the shared paint.
   */
  public void applyTextStyle(TextPaint paint) {
    paint.setTypeface(typeface);
    paint.setTextSize(textSize);
    paint.setColor(textColor);
  }
}
