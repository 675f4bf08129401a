/*
 * Callbacks for a font plugin closing or changing state.
 */
package app.plugin;

import plugininfo.FontInfo;

public interface PluginStateListener {
    void onPluginClosed(FontInfo fontInfo);

    void onPluginStateChanged(FontInfo fontInfo, boolean isNeedToShowNormalIndex);
}
