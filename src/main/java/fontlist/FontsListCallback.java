package fontlist;

import java.util.List;

import plugininfo.FontInfo;
import pluginmodel.PluginDownloadInfo;
import pluginmodel.PluginType;

/**
 * What a screen showing plugins hears from the plugin list loader.
 */
public interface FontsListCallback {
    /** The server's list was fetched and saved on the device. */
    void onFontsLoaded(List<FontInfo> list);

    /** The list could not be fetched; the device's copy stands. */
    void onFontsRefresh();

    /** The plugins' install states changed. */
    void onFontsChanged();

    /** The plugin kinds of the server's list were saved on the device. */
    default void onUpdateTypeSuccess(List<PluginType> list) {
    }

    default void onFontDownloadUpdate(List<PluginDownloadInfo> list) {
    }
}
