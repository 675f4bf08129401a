package hittest;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.qq.reader.talmero.fileparse.BookFileSource;
import format.epub.view.ZLTextElementAreaArrayList;

public class HitTestArea {
    public Rect rect;
    public void drawHotspot(Canvas arg0) {}
    public boolean onTouchEvent(int arg0, ZLTextElementAreaArrayList arg1, BookFileSource arg2, float arg3) { return false; }
    public HitTestArea(Rect rect) {
        this.rect = rect;
    }
}
