package theme;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The system's light/dark theme as a mode value (the night bits of the configuration's uiMode).
 */
public class ThemeModeHelper {

    public static int getThemeMode(Context context) {
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public static boolean isDarkMode(int themeMode) {
        return themeMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
