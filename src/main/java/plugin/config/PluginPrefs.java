/*
 * Stores plugin settings through PreferenceHelper in two preference files. "plugin_sp" holds the
 * series number, the reset flag and three JSON-encoded maps keyed by plugin id or package name.
 * "internalplugin" holds boolean flags under caller keys, including the TTS settings. Each map is
 * updated by reading the whole map with getStringMap, changing one key and writing the map back
 * with putStringMap.
 */
package plugin.config;

import com.google.gson.Gson;
import com.qq.reader.core.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class PluginPrefs extends PreferenceHelper {

	private static final String PLUGIN_SHARE_PREDERENCES_NAME = "plugin_sp";

	/**
	 * 目的：获取插件系统序号
	 */
	public static String getSeriesNumber() {
		return PreferenceHelper.getString(PLUGIN_SHARE_PREDERENCES_NAME, "plugin_series_number", "");
	}

	/**
	 * 目的：插件系统序号
	 */
	public static void setSeriesNumber(String seriesNumber) {
		PreferenceHelper.putString(PLUGIN_SHARE_PREDERENCES_NAME, "plugin_series_number", seriesNumber);
	}

	/**
	 * 目的： 插件系统sp工具方法  获取Map
	 */
	public static Map getStringMap(String spName, String key) {

		// A missing key yields a new empty HashMap. Otherwise Gson parses the JSON into a generic
		// Map, where true/false values come back as Boolean and numbers as Double. For an empty
		// JSON string Gson returns null, so callers may receive null.
		Map map = new HashMap();
		String jsonString = PreferenceHelper.getString(spName, key, null);

		if (jsonString == null) {
			return map;
		}
		Gson gson = new Gson();
		map = gson.fromJson(jsonString, Map.class);
		return map;
	}

	/**
	 * 目的：插件系统sp工具方法  存储Map
	 */
	public static void putStringMap(String spName, String key, Map map) {

		// A null or empty map is not written, so this cannot clear a stored map and the previous
		// JSON stays.
		if (map == null || map.isEmpty()) {
			return;
		}

		Gson gson = new Gson();
		String jsonString = gson.toJson(map);
		PreferenceHelper.putString(spName, key, jsonString);

	}

	/**
	 * 目的：获取插件版本checksum
	 */
	public static String getPluginChecksum(String pluginId) {
		String key = "plugin_checksum";
		// Returns null when no checksum was stored for pluginId.
		Map map = getStringMap(PLUGIN_SHARE_PREDERENCES_NAME, key);
		return (String) map.get(pluginId);
	}

	/**
	 * 目的：插件版本checksum
	 */
	public static void putPluginChecksum(String pluginId, String checksum) {
		String key = "plugin_checksum";
		Map map = getStringMap(PLUGIN_SHARE_PREDERENCES_NAME, key);
		map.put(pluginId, checksum);
		putStringMap(PLUGIN_SHARE_PREDERENCES_NAME, key, map);
	}

	/**
	 * 目的：设置是否提示过升级
	 */
	public static void setUpgradeRemind(String packageName, boolean hasRemind) {
		String UPGRADE_REMIND = "plugin_upgrade_remind";
		Map needRemind = getStringMap(PLUGIN_SHARE_PREDERENCES_NAME, UPGRADE_REMIND);
		// The flag is stored as JSON true/false, which lets isUpgradeRemind cast the value it
		// reads back to Boolean.
		needRemind.put(packageName, hasRemind);
		putStringMap(PLUGIN_SHARE_PREDERENCES_NAME, UPGRADE_REMIND, needRemind);
	}

	/**
	 * 目的：查看是否已经提示过升级
	 */
	public static boolean isUpgradeRemind(String packageName) {
		String UPGRADE_REMIND = "plugin_upgrade_remind";
		Map needRemind = getStringMap(PLUGIN_SHARE_PREDERENCES_NAME, UPGRADE_REMIND);
		// A null map and an absent package both count as not reminded.
		if (needRemind != null) {
			Boolean upgrade = (Boolean) needRemind.get(packageName);
			if (upgrade != null) {
				return upgrade.booleanValue();
			}
		}
		return false;
	}

	/**
	 * 目的：记录是否已重置插件序号
	 */
	public static void setResetPluginSeriesNumber(boolean isReset) {
		PreferenceHelper.putBoolean(PLUGIN_SHARE_PREDERENCES_NAME, "is_reset_plugin_series_number", isReset);
	}

	/**
	 * 目的：获取是否已重置插件序号
	 */
	public static boolean isResetPluginSeriesNumber() {
		return PreferenceHelper.getBoolean(PLUGIN_SHARE_PREDERENCES_NAME, "is_reset_plugin_series_number", false);
	}

	//  INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME

	private static final String INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME = "internalplugin";

	/**
	 * Reads a boolean from the internalplugin file by the caller's key, returning false when the
	 * key is unset.
	 */
	public static boolean getInternalPluginFlag(String sharePrefKey) {
		return PreferenceHelper.getBoolean(INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME, sharePrefKey, false);
	}

	public static void setInternalPluginFlag(String sharePrefKey, boolean value) {
		PreferenceHelper.putBoolean(INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME, sharePrefKey, value);
	}

	/**
	 * 目的：设置是否禁用TTS_SETTING
	 */
	public static void setTtsSettingDisabled(boolean isDisabled) {
		PreferenceHelper
				.putBoolean(INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME, "TTS_SETTING_DISABLE", isDisabled);
	}

	/**
	 * 目的：判断是否禁用TTS_SETTING
	 */
	public static boolean isTtsSettingDisabled() {
		return PreferenceHelper
				.getBoolean(INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME, "TTS_SETTING_DISABLE", false);
	}

	/**
	 * 目的：设置是否只使用离线模式
	 */
	public static void setTtsOnlyOfflineMode(boolean onlyOffline) {
		PreferenceHelper
				.putBoolean(INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME, "TTS_SETTING_ONLY_OFFLINE_MODE",
						onlyOffline);
	}

	/**
	 * 目的：判断是否使用离线模式
	 */
	public static boolean isTtsOnlyOfflineMode() {
		return PreferenceHelper
				.getBoolean(INTERNAL_PLUGIN_SHARE_PREDERENCES_NAME, "TTS_SETTING_ONLY_OFFLINE_MODE",
						false);
	}

	/**
	 * 目的：记录是否提示卸载
	 */
	public static void setUninstallPrompt(String packageName, boolean uninstallPrompt) {
		String UNINSTALL_PROMPT = "plugin_uninstall_prompt";
		Map uninstallPromptMap = getStringMap(PLUGIN_SHARE_PREDERENCES_NAME, UNINSTALL_PROMPT);
		uninstallPromptMap.put(packageName, Boolean.valueOf(uninstallPrompt));
		putStringMap(PLUGIN_SHARE_PREDERENCES_NAME, UNINSTALL_PROMPT, uninstallPromptMap);
	}
}
