package com.qq.reader.pluginmodule.statistics;

import com.qq.reader.common.monitor.StatisticsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plugin.repo.PluginRepository;
import plugininfo.FontInfo;

/**
 * Statistics of the plugins: which are installed, which plugin page was opened, which downloads
 * began and which font was applied.
 */
public class PluginDataReporter {
    private static final String EVENT = "event_plugin";

    /** The installed plugins, by id and version. */
    public static void report() {
        List<FontInfo> plugins = PluginRepository.getInstance().getAllPlugins();
        if (plugins == null) {
            return;
        }
        for (FontInfo plugin : plugins) {
            if (plugin.getStatus() == 6 || plugin.getStatus() == 8) {
                Map<String, String> values = new HashMap<>();
                values.put("action", "installed");
                values.put("pluginId", plugin.getId());
                values.put("version", plugin.getVersionName());
                StatisticsManager.statEvent(EVENT, values);
            }
        }
    }

    /** A plugin page or plugin feature was used, by plugin id. */
    public static void report(String pluginId) {
        Map<String, String> values = new HashMap<>();
        values.put("action", "open");
        values.put("pluginId", pluginId);
        StatisticsManager.statEvent(EVENT, values);
    }

    public static void reportDownloadStart(FontInfo plugin) {
        report("download", plugin);
    }

    public static void reportFontApplied(FontInfo plugin) {
        report("apply", plugin);
    }

    private static void report(String action, FontInfo plugin) {
        if (plugin == null) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        values.put("action", action);
        values.put("pluginId", plugin.getId());
        values.put("type", plugin.getType());
        StatisticsManager.statEvent(EVENT, values);
    }
}
