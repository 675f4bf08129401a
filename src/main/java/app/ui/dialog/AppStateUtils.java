package app.ui.dialog;

import app.settings.SettingsStore;

/**
 * Whether the app is in a state in which the main page's guide dialogs stay away: teenager mode.
 */
public final class AppStateUtils {

    private AppStateUtils() {
    }

    public static boolean shouldSuppressDialogs() {
        return SettingsStore.getTeenagerMode() == 1;
    }
}
