package graphics;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ColorUtils {
    public int mixColor;
    public Object tintDrawable;
    public static int mixColor(int value0, float value1) {
        return 0;
    }
    public static Object tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        return null;
    }
}
