package factory;

import com.qq.reader.pluginmodule.ui.fonts.FontHelper;

import app.plugin.repo.PluginRepository;
import fonthandler.PluginFontDownloadTask;
import plugin.BasePluginHandler;
import plugininfo.FontInfo;
import pluginhandler.PluginHandler;
import plugins.PdfPlugin;
import plugins.PluginItem;
import plugins.TtsPlugin;

/**
 * The handler of a plugin, by its type: "2" fonts (and the system font), "4" skins, "1" the PDF
 * reader, "7" voices; any other type is a plain file plugin. Install states are saved in the
 * plugin repository.
 */
public class PluginHandlerFactory {

    public BasePluginHandler createHandler(FontInfo info) {
        if (info == null) {
            return null;
        }
        PluginRepository store = PluginRepository.getInstance();
        String type = info.getType();
        if ("2".equals(type) || FontHelper.isSystemFont(info.getId())) {
            return new PluginFontDownloadTask(info, store);
        }
        if ("4".equals(type)) {
            return new PluginItem(info, store);
        }
        if ("1".equals(type)) {
            return new PdfPlugin(info, store);
        }
        if ("7".equals(type)) {
            return new TtsPlugin(info, store);
        }
        return new PluginHandler(info, store);
    }
}
