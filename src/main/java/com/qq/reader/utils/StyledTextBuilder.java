/*
 * Builds a SpannableStringBuilder by appending pieces of text, each optionally styled, and build
 * hands back the same live builder.
 */
package com.qq.reader.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * 字符串样式构建器
 */
public class StyledTextBuilder {
    public SpannableStringBuilder builder;
    public String lastText;

    public StyledTextBuilder(String initial) {
        builder = new SpannableStringBuilder(initial);
        lastText = initial;
    }

    /**
     * 追加带样式的文本段
     */
    public StyledTextBuilder appendStyled(CharacterStyle style, String text) {
        builder.append(text);
        lastText = text;
        if (style != null) {
            // The span covers only the appended text: "ab" plus "cd" gives 2 to 4.
            // INCLUSIVE_EXCLUSIVE extends the span to text later inserted at its start.
            int start = builder.length() - text.length();
            builder.setSpan(style, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * @return 构建完成的 SpannableStringBuilder
     */
    public SpannableStringBuilder build() {
        return builder;
    }
}
