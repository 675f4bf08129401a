package pluginutil;

/**
 * Plugins that, once installed, can be switched off and on again from their page: the voice
 * plugin "29".
 */
public class PluginIdUtils {
    public static boolean isToggleable(String pluginId) {
        return "29".equals(pluginId);
    }
}
