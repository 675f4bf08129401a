/*
 * Operations a plugin download screen calls on its presenter: loading a plugin by type, handling
 * the download button, refreshing status and releasing resources.
 */
package app.plugin.download;

import com.qq.reader.core.utils.Releasable;

import plugininfo.FontInfo;

public interface PluginPresenter extends Releasable {
    void cancelDownload(boolean z);

    FontInfo getCurrentPlugin();

    @Override // com.qq.reader.core.utils.Releasable
    void release();

    void refreshStatus();

    void initPluginByType(String pluginType);
    void handleDownloadClick();

    void togglePause();
}
