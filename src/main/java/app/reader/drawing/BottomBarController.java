package app.reader.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.model.book.entity.book.QRBook;

/**
 * The point mark at the foot of a page: a dot of value1 dp in the accent colour, bottomOffset
 * above the page's bottom (the immersive mode's bottom inset plus 8), drawn only while enabled.
 */
public class BottomBarController {
    public Context context;
    public float value1;
    public int accentColor;
    public static int bottomOffset;
    public int color;
    public boolean enabled;
    public Typeface typeface;
    public BottomBarController(Context context, float value1) {
        this.context = context;
        this.value1 = value1;
    }
    public void setAccentColor(int value) {
        this.accentColor = value;
    }
    public static void setBottomOffset(int value) {
        bottomOffset = value;
    }
    public void setColor(int value) {
        this.color = value;
    }
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void draw(int pageWidth, int pageHeight, Canvas canvas, QRBook book) {
        if (!enabled || book == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(accentColor);
        float radius = CommonUtility.dpToPx(value1);
        canvas.drawCircle(pageWidth / 2f, pageHeight - bottomOffset - radius, radius, paint);
    }
}
