package plugins;

import com.tencent.mars.xlog.Log;

import app.plugin.PluginStateListener;
import plugininfo.FontInfo;
import pluginhandler.PluginHandler;

/**
 * A voice (read-aloud) plugin: one downloaded package.
 */
public class TtsPlugin extends PluginHandler {
    public TtsPlugin(FontInfo pluginInfo, PluginStateListener dataStore) {
        super(pluginInfo, dataStore);
    }

    /** Uninstalls the voice; with prompt, the user is told the next time voices are listed. */
    public void removePlugin(boolean prompt) {
        Log.i("TtsPlugin", "removePlugin " + pluginInfo.getVersionName());
        uninstall();
        plugin.config.PluginPrefs.setUninstallPrompt(pluginInfo.getId(), prompt);
    }
}
