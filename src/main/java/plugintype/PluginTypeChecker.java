package plugintype;

import android.text.TextUtils;

import app.plugin.repo.PluginTypeRepository;

/**
 * Whether a plugin kind is one the server's plugin list names.
 */
public class PluginTypeChecker {
    public static boolean isSupported(String type) {
        return !TextUtils.isEmpty(type) && PluginTypeRepository.getInstance().getPluginType(type) != null;
    }
}
