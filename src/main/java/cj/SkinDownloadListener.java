/*
 * Listener for a skin download that reacts only to end states. onComplete switches to the skin
 * when asked to, and every failure callback shows the same failure toast when toasts are on. The
 * skin id has to be set through setSkinId before completion, or nothing is applied.
 */
package cj;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.pluginmodule.R;

import android.widget.Toast;

import fontdownload.FontDownloadListener;
import vi.SkinManager;

/**
 * Follows a skin download started without a screen: with applyWhenDone the skin is switched to
 * once installed, with showToast the failures are told in a toast.
 */
public class SkinDownloadListener implements FontDownloadListener {
    private final boolean applyWhenDone;
    private final boolean showToast;
    /**
     * Null until setSkinId is called; onComplete skips applying while it is null.
     */
    private String skinId;

    public SkinDownloadListener(boolean applyWhenDone, boolean showToast) {
        this.applyWhenDone = applyWhenDone;
        this.showToast = showToast;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    /**
     * The wait, connect, progress, pause and finish callbacks are ignored; this listener shows no
     * progress.
     */
    @Override
    public void onWait() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onProgress(float percent) {
    }

    @Override
    public void onPause(float percent) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onComplete() {
        if (applyWhenDone && skinId != null) {
            SkinManager.getInstance().applySkinRoot(skinId);
        }
    }

    @Override
    public void onDownloadFailed() {
        toast();
    }

    @Override
    public void onError(String message) {
        toast();
    }

    @Override
    public void onWarning(String message) {
        // A warning shows the same download-failed toast as an error or a failed download.
        toast();
    }

    private void toast() {
        if (showToast) {
            // Uses the application context, so the toast needs no activity.
            Toast.makeText(BaseApplication.getInstance(), R.string.local_skin_download_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
