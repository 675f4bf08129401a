/*
 * Wraps a skin as a font download item so the font download machinery fetches and installs it.
 * Listeners and the callback are set before start(), which passes the font listener if one was set
 * and otherwise the skin listener. getDownloadState reads the status kept in the item's info.
 */
package yi;

import android.content.Context;

import com.qq.reader.pluginmodule.R;

import callback.SkinCallback;
import cj.SkinDownloadListener;
import fontdownload.FontDownloadItem;
import fontdownload.FontDownloadListener;
import skin.SkinEntity;

/**
 * Downloads and installs one skin. Its steps go to the font listener set on it, else to the
 * skin download listener; a failure is also shown through the skin callback.
 */
public class SkinDownloadHandler extends FontDownloadItem {

    /** The state of the download, by the skin's install status. */
    public enum DownloadState {
        /**
         * Each number is the install status code it stands for; getDownloadState also maps status
         * 8 to INSTALLED.
         */
        NONE(0), WAITING(1), DOWNLOADING(2), PAUSED(3), INSTALLED(6);

        private final int value;

        DownloadState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private FontDownloadListener fontListener;
    private SkinDownloadListener skinListener;
    private SkinCallback skinCallback;

    public SkinDownloadHandler(Context context, SkinEntity skin) {
        super(context, skin);
    }

    public void setFontListener(FontDownloadListener listener) {
        this.fontListener = listener;
    }

    public void setDownloadListener(SkinDownloadListener listener) {
        this.skinListener = listener;
        // Hands the listener this skin's id, read from the item's info.
        listener.setSkinId(getFontInfo().getId());
    }

    public void setSkinCallback(SkinCallback callback) {
        this.skinCallback = callback;
    }

    public void start() {
        // With both listeners set, only the font listener is used; with neither set, start gets
        // null.
        start(fontListener != null ? fontListener : skinListener);
    }

    @Override
    public void onDownloadError() {
        // The base error handling runs first; the failure message is shown only if a callback is
        // set.
        super.onDownloadError();
        if (skinCallback != null) {
            skinCallback.showMessage(context.getString(R.string.local_skin_download_failed));
        }
    }

    public DownloadState getDownloadState() {
        switch (getFontInfo().getStatus()) {
            case 1:
                return DownloadState.WAITING;
            case 2:
                return DownloadState.DOWNLOADING;
            case 3:
                return DownloadState.PAUSED;
            case 6:
            // Statuses 6 and 8 both count as installed; any status without a case, such as 0, 4, 5
            // or 7, gives NONE.
            case 8:
                return DownloadState.INSTALLED;
            default:
                return DownloadState.NONE;
        }
    }
}
