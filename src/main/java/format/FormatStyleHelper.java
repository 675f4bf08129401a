package format;

/**
 * Line spacing of the text, as the settings' format style picks it: 0 narrow, 1 medium, 2 wide.
 * Pages laid out after applyFormatStyle use the new spacing.
 */
public final class FormatStyleHelper {

    /** Line height as a multiple of the font's spacing, by format style. */
    public static final float[] LINE_SPACINGS = {1.25f, 1.5f, 1.8f};

    private static float lineSpacing = LINE_SPACINGS[1];

    private FormatStyleHelper() {
    }

    public static void applyFormatStyle(int style) {
        lineSpacing = LINE_SPACINGS[Math.max(0, Math.min(LINE_SPACINGS.length - 1, style))];
    }

    public static float getLineSpacing() {
        return lineSpacing;
    }
}
