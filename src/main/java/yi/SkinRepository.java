/*
 * Builds the skin list fresh on each call from the plugin repository, with the built-in skin
 * always first. findSkin searches such a fresh list, and refresh hands one to every registered
 * listener. saveSkinPath writes a path back to the plugin repository.
 */
package yi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.plugin.repo.PluginRepository;
import callback.SkinListCallback;
import plugininfo.FontInfo;
import skin.SkinEntity;
import skin.resource.SkinSetup;

/**
 * The skins: the built-in one and the skins (type "4") of the plugin list kept on the device.
 */
public class SkinRepository {
    /**
     * Copy-on-write, so refresh can iterate while listeners are added from another thread.
     */
    private final List<SkinListCallback> listeners = new CopyOnWriteArrayList<>();

    public List<SkinEntity> getSkinList() {
        List<SkinEntity> skins = new ArrayList<>();
        skins.add(SkinSetup.createDefaultSkin());
        List<FontInfo> plugins = PluginRepository.getInstance().getPluginsByType("4");
        // With no plugin list, the result holds only the built-in skin.
        if (plugins != null) {
            for (FontInfo plugin : plugins) {
                skins.add(toSkin(plugin));
            }
        }
        return skins;
    }

    public SkinEntity findSkin(String skinId) {
        // A null or empty id finds nothing, as does an id that matches no skin; the first match
        // wins.
        if (TextUtils.isEmpty(skinId)) {
            return null;
        }
        for (SkinEntity skin : getSkinList()) {
            if (skinId.equals(skin.getId())) {
                return skin;
            }
        }
        return null;
    }

    public void addListener(SkinListCallback listener) {
        // The same listener is kept only once, so repeated adds don't deliver the list to it
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Reads the skins again and hands them to the listeners. */
    public void refresh() {
        // One list is built, and the same instance goes to every listener.
        List<SkinEntity> skins = getSkinList();
        for (SkinListCallback listener : listeners) {
            listener.onSkinsLoaded(skins);
        }
    }

    /** Records where the skin's files were put. */
    public void saveSkinPath(String skinId, String path) {
        FontInfo plugin = PluginRepository.getInstance().getPlugin(skinId);
        // An unknown skin id records nothing.
        if (plugin != null) {
            plugin.setPath(path);
            PluginRepository.getInstance().onPluginStateChanged(plugin, false);
        }
    }

    private static SkinEntity toSkin(FontInfo plugin) {
        SkinEntity skin = new SkinEntity(plugin.id, plugin.pluginId, plugin.name, plugin.versionName,
                plugin.downloadUrl, plugin.displayName, plugin.size, plugin.iconUrl, plugin.type,
                plugin.description, plugin.available, plugin.serialNumber, plugin.checksum,
                plugin.progress, plugin.path, plugin.updateState);
        // status and fileSize are not constructor arguments, so they are copied after
        // construction.
        skin.status = plugin.status;
        skin.fileSize = plugin.fileSize;
        return skin;
    }
}
