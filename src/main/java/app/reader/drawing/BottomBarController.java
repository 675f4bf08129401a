package app.reader.drawing;

import android.content.Context;
import android.graphics.Typeface;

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
}
