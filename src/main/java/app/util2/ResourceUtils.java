/*
 * Looks up strings, formatted strings and colors from the resources of the application instance
 * returned by BaseApplication.Companion.getInstance().
 */
package app.util2;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.qq.reader.core.BaseApplication;

public class ResourceUtils {

    /**
     * Formats with String.format's default locale.
     */
    public static String formatString(@StringRes int resId, Object... args) {
        return String.format(BaseApplication.Companion.getInstance().getResources().getString(resId), args);
    }

    public static int getColor(@ColorRes int colorRes) {
        return BaseApplication.Companion.getInstance().getResources().getColor(colorRes);
    }

    public static String getString(@StringRes int resId) {
        return BaseApplication.Companion.getInstance().getResources().getString(resId);
    }
}
