package ripple;

import android.content.res.ColorStateList;

/**
 * The colours of a ripple: one while pressed, another otherwise.
 */
public class RippleColors {

    public static ColorStateList createColorStateList(int pressedColor, int normalColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, normalColor});
    }
}
