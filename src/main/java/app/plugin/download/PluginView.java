/*
 * UI contract that the presenter drives: visibility of the progress and empty states, button text,
 * loading and progress value, showing or opening a plugin, and the install, pending and update
 * notices.
 */
package app.plugin.download;

import com.qq.reader.core.utils.PresenterHost;

import plugininfo.FontInfo;

public interface PluginView extends PresenterHost {
    void setLoading(boolean z);

    void setProgressVisible(boolean show);

    void setPendingDownload(boolean b);

    void showPlugin(FontInfo d);

    void notifyInstallDone();

    void setButtonText(String format);

    void setProgressValue(float percent);

    void openPlugin(String path);
    void setUpdateAvailable(boolean b);

    void setEmptyVisible(boolean show);
}
