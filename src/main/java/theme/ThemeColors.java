package theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * A colour the current theme sets for an attribute; light grey when the theme sets none.
 */
public class ThemeColors {

    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return context.getResources().getColor(value.resourceId, context.getTheme());
            }
            return value.data;
        }
        return Color.parseColor("#1A000000");
    }
}
