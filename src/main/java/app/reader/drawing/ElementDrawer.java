package app.reader.drawing;

import android.content.Context;
import android.text.TextPaint;

// P3SKEL
public class ElementDrawer {
    public void applyStyle(Context context, TextPaint textPaint, TextStyle textStyle) {}
}
