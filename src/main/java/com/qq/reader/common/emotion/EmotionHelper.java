package com.qq.reader.common.emotion;

import android.content.Context;

/**
 * Emotions in user texts (comments and replies): a text's emotion codes become pictures of the
 * text's size. The app bundles no emotion pictures, so a text keeps its codes as written.
 */
public final class EmotionHelper {

    private EmotionHelper() {
    }

    public static CharSequence parseEmotion(Context context, CharSequence text, float textSize) {
        return text;
    }
}
