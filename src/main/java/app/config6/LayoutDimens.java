/*
 * Mutable static integer layout sizes with fixed defaults and no unit given in code.
 */
package app.config6;

public class LayoutDimens {

    public static int paddingSmall = 8;
    public static int paddingMedium = 10;

    public static int insetSmall = 8;

    public static int textSizeSmall = 14;

    public static int insetTiny = 8;

    public static int spacingMedium = 10;

    public static int lineHeightLarge = 24;

    public static int iconSizeSmall = 12;

    public static int textSizeMedium = 14;
}
