package pluginmodel;

/**
 * The download state of a plugin, as a plugin list screen may be told of it
 * (FontsListCallback.onFontDownloadUpdate).
 */
public class PluginDownloadInfo {
}
