/*
 * Shares typefaces created once at class load and builds font file paths under the text style
 * directory.
 */
package com.qq.reader.common.utils;

import android.graphics.Typeface;

import app.config6.AppPaths;

public class FontUtils {

    public static final Typeface sansSerifTypeface = Typeface.create("sans-serif", 0);

    public static final Typeface sansSerifMediumTypeface = Typeface.create("sans-serif-medium", 0);

    public static final Typeface hwChineseMediumTypeface = Typeface.create("HwChinese-medium",0);

    /**
     * No separator is inserted between the directory and the name. Example: "Kai" gives
     * txtStyleDir + "Kai.ttf", which is a valid path only if txtStyleDir already ends with a
     * separator.
     */
    public static String getFontFilePath(String fontName) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(AppPaths.txtStyleDir);
        buffer.append(fontName);
        buffer.append(".ttf");
        return buffer.toString();
    }
}
