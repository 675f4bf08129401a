/*
 * Maps integer resource types to element drawers and dispatches to them. The constructor builds
 * one instance per drawer kind and registers it under one or more type codes, so a single
 * DelegatingDrawer serves many types. draw picks the drawer by the chapter resource's type.
 * applyStyle pushes a style to every registered entry while shielding the shared paint from each
 * drawer's changes.
 */
package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.qq.reader.model.book.entity.book.QRBook;

import format.epub.view.ZLTextElementAreaArrayList;
import paging.ChapterContent;
import reader.layer.ReaderLayerManager;
import hittest.HitTestRegistry;
import appearance.ReaderTheme;

import java.util.HashMap;
import java.util.Map;

public final class ElementDrawerRegistry {

  /**
   * Keyed by resource type; a later register call for the same key replaces the earlier drawer.
   */
  public Map<Integer, ElementDrawer> drawers = new HashMap<>();

  public ElementDrawerRegistry(Context context, ReaderTheme theme, boolean isPaidVersion) {
    AuthorInfoDrawer authorInfoDrawer = new AuthorInfoDrawer(context, theme);
    HighlightedTextDrawer highlightedTextDrawer = new HighlightedTextDrawer(context, theme);
    PlainTextDrawer plainTextDrawer = new PlainTextDrawer(context, theme);

    // 按元素类型注册对应的绘制器
    register(1000, authorInfoDrawer);
    register(10, highlightedTextDrawer);
    register(0, plainTextDrawer);
    register(1, new BoldTextDrawer(context, theme));
    DelegatingDrawer delegatingDrawer = new DelegatingDrawer(context, theme);
    register(105, delegatingDrawer);
    register(108, delegatingDrawer);
    register(104, delegatingDrawer);
    register(109, delegatingDrawer);
    register(107, delegatingDrawer);
    register(115, delegatingDrawer);
    register(117, delegatingDrawer);
    register(118, delegatingDrawer);
    register(110, delegatingDrawer);
    register(111, delegatingDrawer);
    // This is the only drawer whose constructor gets the paid-version flag, which becomes its mark
    // controller's enabled state.
    register(112, new PointMarkDrawer(context, theme, isPaidVersion));
    register(101, delegatingDrawer);
    register(113, delegatingDrawer);

  }

  public final void register(int elementId, ElementDrawer drawer) {
    drawers.put(elementId, drawer);
  }

  public void draw(QRBook qrBook, ChapterContent chapterContent,
                   ReaderLayerManager layerManager, TextPaint textPaint,
                   float left, float top, float bottom,
                   int width, int height,
                   ZLTextElementAreaArrayList areas,
                   HitTestRegistry hitRegion, Canvas canvas, boolean needTop) {
    int type = chapterContent.getResource().getType();
    // A type without a registered drawer yields null, and nothing is drawn.
    ElementDrawer drawer = drawers.get(type);

    if (drawer != null) {
      drawer.draw(qrBook, chapterContent, layerManager, textPaint,
          left, top, bottom, width, height, areas, hitRegion, canvas, needTop);
    }
  }

  public void applyStyle(Context context, TextPaint paint, TextStyle style) {
    // Iteration runs over keys, so a drawer registered under several types receives applyStyle
    // once per key.
    for (int type : drawers.keySet()) {
      ElementDrawer drawer = drawers.get(type);
      if (drawer != null) {
        // 每个绘制器应用样式后恢复画笔原有设置
        Typeface typeface = paint.getTypeface();
        float size = paint.getTextSize();
        int color = paint.getColor();

        drawer.applyStyle(context, paint, style);

        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setColor(color);
      }
    }
  }
}
