package app.ui.dialog;

import com.qq.reader.view.BaseDialog;

import app.settings.SettingsStore;

/**
 * The main screen's popup (ad) dialog as a tab fragment holds it: once closed for good it is
 * released and no longer shown. Also says whether the app's state holds popups back (teenager
 * mode shows none).
 */
public class AppStateUtils extends BaseDialog {
    private boolean released;

    public static boolean shouldSuppressDialogs() {
        return SettingsStore.getTeenagerMode() == 1;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        released = true;
    }
}
