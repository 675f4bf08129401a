package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import chapter.ChapterContent;
import com.qq.reader.model.book.entity.book.QRBook;
import format.epub.view.ZLTextElementAreaArrayList;
import hittest.HitTestRegistry;
import reader.layer.ReaderLayerManager;

public class ElementDrawer {
    public void applyStyle(Context context, TextPaint textPaint, TextStyle textStyle) {}
    public void draw(QRBook qRBook, ChapterContent chapterContent, ReaderLayerManager readerLayerManager, TextPaint textPaint, float value4, float value5, float value6, int value7, int value8, ZLTextElementAreaArrayList zLTextElementAreaArrayList, HitTestRegistry hitTestRegistry, Canvas canvas, boolean value12) {}
}
