package com.qq.reader.common.emotion;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Spans that put a picture in place of characters of a text.
 */
public class EmotionSpans {

    /** Shows the drawable (its bounds set by the caller) in place of the spanned characters, on the text's baseline. */
    public static class DrawableSpan extends ImageSpan {
        public DrawableSpan(Drawable drawable) {
            super(drawable, ALIGN_BASELINE);
        }
    }
}
