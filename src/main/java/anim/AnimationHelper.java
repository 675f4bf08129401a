package anim;

import android.graphics.Paint;

public class AnimationHelper {
    public static boolean animating;
    public static int animMode;
    /** The height of one line of text drawn with the paint: its font spacing with the reader's line spacing. */
    public static float getLineHeight(Paint paint) {
        float fontSpacing = paint.getFontSpacing();
        if (fontSpacing <= 0) {
            fontSpacing = paint.getTextSize() * 1.2f;
        }
        return fontSpacing * format.FormatStyleHelper.getLineSpacing();
    }
    public static void setAnimating(boolean value) {
        animating = value;
    }
    /** Whether the book core turns pages with animation (read mode 2), where pages get their special lines. */
    public static boolean isEnabled() {
        return animating;
    }
}
