package upgrade;

import com.qq.reader.pluginmodule.upgrade.bean.PluginUpgradeBean;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The newer versions the plugin list announced, by plugin id, and which of them are still to be
 * applied once the new version is installed.
 */
public class PluginUpgradeCache {
    private static final Map<String, PluginUpgradeBean> beans = new ConcurrentHashMap<>();
    private static final Set<String> pending = ConcurrentHashMap.newKeySet();

    public static void putPendingUpgrade(String pluginId, PluginUpgradeBean bean) {
        beans.put(pluginId, bean);
        pending.add(pluginId);
    }

    public static PluginUpgradeBean getUpgradeBean(String pluginId) {
        return pluginId == null ? null : beans.get(pluginId);
    }

    public static boolean hasPendingUpgrade(String pluginId) {
        return pluginId != null && pending.contains(pluginId);
    }

    public static void removePendingUpgrade(String pluginId) {
        if (pluginId != null) {
            pending.remove(pluginId);
        }
    }
}
