package com.qq.reader.talmero.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.qq.reader.common.utils.CommonConfig;

/**
 * Colours of the reader's themes. The settings keep the theme as a style index
 * (CommonConfig.getStyle()) and night mode as a flag; night mode overrides the style.
 */
public final class ReaderThemeUtils {

    /**
     * Page background and text colour of each style, as the menu's swatches show them: paper,
     * white, green, blue, pink, grey, lavender, yellow, silver.
     */
    public static final int[] PAGE_BACKGROUNDS = {
            0xFFF5EFDC, 0xFFFFFFFF, 0xFFCCE8CF, 0xFFDCE5EE, 0xFFF7E1E1, 0xFF3A3A3A, 0xFFE8E0F0, 0xFFFFF3C4, 0xFFD9D9D9
    };
    public static final int[] PAGE_TEXT_COLORS = {
            0xFF333027, 0xFF222222, 0xFF233324, 0xFF213040, 0xFF402A2A, 0xFFC8C8C8, 0xFF2E2540, 0xFF3A3220, 0xFF262626
    };
    public static final int NIGHT_BACKGROUND = 0xFF171717;
    public static final int NIGHT_TEXT = 0xFF6F6F6F;
    public static final int DARK_STYLE = 5;

    private ReaderThemeUtils() {
    }

    /** The theme the colours are taken from, read from the settings by refreshColors. */
    private static int currentStyle = -1;
    private static boolean currentNight;

    /** Takes the theme (style and night mode) from the settings again. */
    public static void refreshColors() {
        int style = CommonConfig.getStyle();
        currentStyle = style >= 0 && style < PAGE_BACKGROUNDS.length ? style : 0;
        currentNight = CommonConfig.isNightMode;
    }

    private static int style() {
        if (currentStyle < 0) {
            refreshColors();
        }
        return currentStyle;
    }

    public static boolean isNightTheme() {
        if (currentStyle < 0) {
            refreshColors();
        }
        return currentNight;
    }

    /** Light themes get dark bars and icons; night and the grey style are dark. */
    public static boolean isLightTheme() {
        return !isNightTheme() && style() != DARK_STYLE;
    }

    public static boolean isDefaultTheme() {
        return !isNightTheme() && style() == 0;
    }

    /** Whether the style is one of the plain-colour page backgrounds. */
    public static boolean isColorTheme(int style) {
        return style >= 0 && style < PAGE_BACKGROUNDS.length;
    }

    public static int getTextColor() {
        return isNightTheme() ? NIGHT_TEXT : PAGE_TEXT_COLORS[style()];
    }

    /** The status-bar mode of the reader's pages: 1 (dark) for the night theme, else 0. */
    public static int getScreenMode(Context context) {
        return isNightTheme() ? 1 : 0;
    }

    public static int getBackgroundColor(Context context) {
        return isNightTheme() ? NIGHT_BACKGROUND : PAGE_BACKGROUNDS[style()];
    }

    /** Text of lesser weight: the text colour at 60 percent. */
    public static int getSecondaryTextColor() {
        return withAlpha(getTextColor(), 0x99);
    }

    public static int getDisabledTextColor() {
        return withAlpha(getTextColor(), 0x4D);
    }

    public static int getDividerColor() {
        return withAlpha(getTextColor(), 0x1F);
    }

    /** Menus and panels over the page: a little lighter (at night) or darker than the page. */
    public static int getMenuBgColor(Context context) {
        int bg = getBackgroundColor(context);
        return isLightTheme() ? blend(bg, Color.BLACK, 0.04f) : blend(bg, Color.WHITE, 0.08f);
    }

    public static int getPanelBgColor(Context context) {
        return getMenuBgColor(context);
    }

    public static int getPanelBackgroundColor(Activity activity) {
        return getMenuBgColor(activity);
    }

    public static int getHeaderBgColor() {
        return getMenuBgColor(null);
    }

    public static int getSeekBarBgColor() {
        return getDividerColor();
    }

    public static int getIconTintColor() {
        return getTextColor();
    }

    public static int getEnabledIconColor() {
        return getTextColor();
    }

    public static int getDisabledIconColor() {
        return getDisabledTextColor();
    }

    public static int getFontSizeTextColor() {
        return getTextColor();
    }

    public static int getNavigationBarColor(Activity activity) {
        return getMenuBgColor(activity);
    }

    /** The status bar takes the page's background. */
    public static int getScreenBarColor(Context context) {
        return getBackgroundColor(context);
    }

    /** 1 for dark status bar icons (light themes), 0 for light ones. */
    public static int getScreenBarStyle() {
        return isLightTheme() ? 1 : 0;
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    private static int blend(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.rgb(r, g, b);
    }
}
