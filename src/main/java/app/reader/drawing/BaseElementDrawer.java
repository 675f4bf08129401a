package app.reader.drawing;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import appearance.ReaderTheme;

/**
 * A drawer's style: applyStyle keeps the paint's typeface, size and colour as they are when it
 * runs (a subclass sets them on the paint before calling it) and the style's line spacing.
 */
public abstract class BaseElementDrawer implements ElementDrawer {
    public Context context;
    public ReaderTheme theme;
    public int baselineOffset;
    public int spacing;
    public int textColor;
    public int textSize;
    public Typeface typeface;

    public BaseElementDrawer(Context context, ReaderTheme theme) {
        this.context = context;
        this.theme = theme;
    }

    @Override
    public void applyStyle(Context context, TextPaint paint, TextStyle style) {
        typeface = paint.getTypeface();
        textSize = (int) paint.getTextSize();
        textColor = paint.getColor();
        spacing = style.spacing;
        // the text sits this far above the line's bottom
        baselineOffset = Math.round(paint.descent());
    }
}
