/*
 * Abstracts lookup of the plugins that match a given type id.
 */
package app.plugin.download;

import java.util.List;

import plugininfo.FontInfo;

public interface PluginDataSource {
    List<FontInfo> findPluginsByType(String id);
}
