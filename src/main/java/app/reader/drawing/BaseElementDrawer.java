package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import appearance.ReaderTheme;
import chapter.ChapterContent;
import com.qq.reader.model.book.entity.book.QRBook;
import format.epub.view.ZLTextElementAreaArrayList;
import hittest.HitTestRegistry;
import reader.layer.ReaderLayerManager;

public class BaseElementDrawer {
    public Context context;
    public ReaderTheme readerTheme;
    public void applyStyle(Context arg0, TextPaint arg1, TextStyle arg2) {}
    public void draw(QRBook arg0, ChapterContent arg1, ReaderLayerManager arg2, TextPaint arg3, float arg4, float arg5, float arg6, int arg7, int arg8, ZLTextElementAreaArrayList arg9, HitTestRegistry arg10, Canvas arg11, boolean arg12) {}
    public int baselineOffset;
    public int spacing;
    public int textColor;
    public int textSize;
    public Object theme;
    public Object typeface;
    public BaseElementDrawer(Context context, ReaderTheme readerTheme) {
        this.context = context;
        this.readerTheme = readerTheme;
    }
}
