package graphics;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Colour helpers of the page drawers: a colour at a fraction of its opacity, and a tinted copy of
 * a drawable.
 */
public class ColorUtils {
    /** The colour with its alpha scaled by fraction (0 to 1), e.g. text colour at 0.04 for a faint background. */
    public static int mixColor(int color, float fraction) {
        return Color.argb(Math.round(Color.alpha(color) * fraction), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colorStateList);
        return wrapped;
    }
}
