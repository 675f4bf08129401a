package upgrade;

import com.qq.reader.pluginmodule.upgrade.bean.PluginUpgradeBean;

import plugin.config.PluginPrefs;

/**
 * Applies an installed plugin upgrade: the list's serial number moves on to the upgrade's, so
 * the next plugin list request starts from it.
 */
public class PluginUpgradeManager {
    public static void applyUpgrade(PluginUpgradeBean bean) {
        PluginPrefs.setSeriesNumber(bean.getpSerialnumber());
    }
}
