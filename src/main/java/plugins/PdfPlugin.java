package plugins;

import app.plugin.PluginStateListener;
import plugininfo.FontInfo;
import pluginhandler.PluginHandler;

/**
 * The PDF reader plugin (the "pdf" plugin the bridge page launches): one downloaded package.
 */
public class PdfPlugin extends PluginHandler {
    public PdfPlugin(FontInfo pluginInfo, PluginStateListener dataStore) {
        super(pluginInfo, dataStore);
    }
}
