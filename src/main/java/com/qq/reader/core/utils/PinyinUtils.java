package com.qq.reader.core.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Latin initials of names, for the letter tip of sorted lists.
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    /**
     * The initial of text: its first character when that is ASCII, else the first letter of the
     * first character's pinyin ("书" gives "s"); "" for empty text or a character without one.
     */
    public static String getInitial(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String first = text.substring(0, Character.charCount(text.codePointAt(0)));
        if (first.charAt(0) < 128) {
            return first;
        }
        synchronized (PinyinUtils.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            String latin = transliterator.transliterate(first).trim();
            return latin.isEmpty() || latin.charAt(0) >= 128 ? "" : latin.substring(0, 1);
        }
    }
}
