/*
 * Delegates plugin lookup by type to the shared PluginRepository instance, which is obtained once
 * when the object is created.
 */
package app.plugin.download;

import java.util.List;

import plugininfo.FontInfo;
import app.plugin.repo.PluginRepository;

public class PluginDataSourceImpl implements PluginDataSource {

    public final PluginRepository pluginManager = PluginRepository.getInstance();

    @Override
    public List<FontInfo> findPluginsByType(String id) {
        return pluginManager.getPluginsByType(id);
    }
}
