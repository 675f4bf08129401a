/*
 * Keeps a rectangle as a touch area; drawing its hotspot does nothing and its touch handler always
 * returns false, leaving every event unhandled.
 */
package hittest;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.qq.reader.talmero.fileparse.BookFileSource;
import format.epub.view.ZLTextElementAreaArrayList;

public class HitTestArea {
    public Rect rect;
    public void drawHotspot(Canvas canvas) {}
    public boolean onTouchEvent(int event, ZLTextElementAreaArrayList areas, BookFileSource book, float rate) { return false; }
    public HitTestArea(Rect rect) {
        this.rect = rect;
    }
}
