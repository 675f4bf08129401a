package com.qq.reader.talmero.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.FontUtils;

import java.io.File;
import java.util.Locale;

/**
 * Sizes the reader lays pages and their ads out by: the screen's orientation and width class,
 * the text size range of the settings, the font file in use and the spacing of in-text ads.
 */
public final class AdSizeUtils {

    /** Text size range of the settings menu, in scaled pixels. */
    public static final float MIN_TEXT_SIZE = 12f;
    public static final float MAX_TEXT_SIZE = 40f;
    /** An in-text ad goes into every this many chapters. */
    public static final int AD_CHAPTER_SPACING = 3;

    private AdSizeUtils() {
    }

    /** Chapters may be unlocked by ad: the unlock position (91) has a rule loaded. */
    public static boolean isUnlockAdEnabled() {
        return com.qq.reader.adv.AdvManager.getInstance().getBusinessRule(91L) != null;
    }

    /** The reader is in night mode (the end-page layers redraw when it changes). */
    public static boolean isNightMode() {
        return CommonConfig.isNightMode;
    }

    public static boolean isPortrait() {
        return Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape() {
        return !isPortrait();
    }

    /** Tablets and unfolded screens: at least 600dp on the smallest side. */
    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static float getMinTextSize(Context context) {
        return MIN_TEXT_SIZE;
    }

    public static float getMaxTextSize(Context context) {
        return MAX_TEXT_SIZE;
    }

    /** The file of the font chosen in the settings, or null for the system font. */
    public static File getCurrentFontFile() {
        String fontId = CommonConfig.getFontUsedId();
        if (fontId == null || CommonConfig.SystemFont.equals(fontId)) {
            return null;
        }
        return new File(FontUtils.getFontFilePath(fontId));
    }

    /**
     * An ad's height at the given width when it is laid out to the screen's width, keeping its
     * width-to-height ratio.
     */
    public static float getAdHeight(Context context, int adWidth, int adHeight) {
        if (adWidth <= 0) {
            return adHeight;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return adHeight * (float) screenWidth / adWidth;
    }

    /** Whether the chapter gets an in-text ad: every AD_CHAPTER_SPACING-th chapter does. */
    public static boolean needsAdSpacing(int chapterIndex) {
        return chapterIndex > 0 && chapterIndex % AD_CHAPTER_SPACING == 0;
    }

    /** A read percentage (0 to 1) as the shelf shows it, e.g. 0.1234 as "12.3%". */
    public static String formatPercent(double percent) {
        return String.format(Locale.US, "%.1f%%", percent * 100);
    }

    /** An ad's end time as the ad server writes it ("yyyy-MM-dd HH:mm:ss"), in milliseconds; 0 when unreadable. */
    public static long parseEndTime(String endTime) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
