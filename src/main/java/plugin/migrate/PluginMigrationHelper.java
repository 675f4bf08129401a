/*
 * Undoes plugin states left by older app versions when the app is upgraded. handlePluginCompatible
 * is the entry point: it picks a branch by the app's package name or channel, and by the previous
 * version code, then calls the uninstall helpers or resets the chosen font. The helpers build a
 * handler through PluginManager for a plugin id and call uninstall. checkOldTts instead reads the
 * installed record from PluginRepository and removes that plugin only when its version name is on
 * the oldTtsVersions list. The only shared state is the lazily made singleton.
 */
package plugin.migrate;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.pluginmodule.ui.fonts.FontHelper;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import plugin.BasePluginHandler;
import plugininfo.FontInfo;
import app.plugin.PluginManager;
import plugin.config.PluginPrefs;
import app.plugin.repo.PluginRepository;
import plugins.PdfPlugin;
import plugins.TtsPlugin;

/**
 * 升级相关的处理,主要是处理版本升级导致的插件兼容问题
 */
public class PluginMigrationHelper {
    /**
     * Exact version names, matched with equals by isOldTtsVersion, so a name that differs by one
     * character or by bracket width does not count as old.
     */
    public static final String[] oldTtsVersions = new String[]{
            "ttts_heytap1.0.1_v1.1",
            "ai_tts_1.0",
            "ai_tts_1.1_静默",
            "ai_tts_1.2_静默",
            "ai_tts_1.3_静默",
            "ai_tts_v1.0.0",
            "ai_tts_v1.0.1",
            "ai_tts_v1.0.2",
            "ai_tts_v1.0.3",
            "ai_tts_v1.0.4",
            "ai_tts_v1.1.0",
            "ai_tts_v1.1.1(静默）",
            "ai_tts_v1.2.1（静默）",
            "ai_tts_v1.2.2（静默）",
            "ai_tts_v1.2.3（静默）",
            "ai_tts_heytap_v1.2.4(无需升级)",
            "tts_heytap_v1.2.5(无需升级)",
            "heytap_ai_tts_v1.2.4(静默升级)"
    };
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile PluginMigrationHelper instance;

    public static PluginMigrationHelper getInstance() {
        if (instance == null) {
            synchronized (PluginMigrationHelper.class) {
                if (instance == null) {
                    instance = new PluginMigrationHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isBookPackageApp() {
        // Compares the running app's package name with one fixed name; other builds fall through
        // to the channel checks in handlePluginCompatible.
        String activePackPackage = BaseApplication.Companion.getInstance().getApplicationInfo().packageName;
        return "com.heytap.book".equals(activePackPackage);
    }

    /**
     * 检查已安装的TTS插件，属于问题老版本时直接卸载
     */
    public final void checkOldTts() {
        // Reads the stored record for plugin id 29; a missing record or an empty version name ends
        // the check, since there is nothing to match.
        FontInfo fontInfo = PluginRepository.getInstance().getPlugin("29");
        if (fontInfo == null || TextUtils.isEmpty(fontInfo.getVersionName())) {
            Log.e("PluginMigrationHelper", "升级版本检查 checkOldTTS 插件信息有误");
            return;
        }
        Log.i("PluginMigrationHelper", "升级版本检查 checkOldTTS 插件版本为 " + fontInfo.getVersionName());
        BasePluginHandler pluginHandler = PluginManager.getInstance().getOrCreateHandler(fontInfo);
        // Only an installed TtsPlugin handler is examined; any other handler type takes the else
        // branch and its log, as an uninstalled one does.
        if (pluginHandler instanceof TtsPlugin && pluginHandler.isInstalled()) {
            TtsPlugin ttsPlugin = (TtsPlugin) pluginHandler;
            if (isOldTtsVersion(fontInfo.getVersionName())) {
                //把老的版本强制卸载
                Log.e("PluginMigrationHelper", "升级版本检查 checkOldTTS 发现问题老插件,直接卸载 " + fontInfo.getVersionName());
                ttsPlugin.removePlugin(false);
                return;
            }
        } else {
            Log.e("PluginMigrationHelper", "升级版本检查 checkOldTTS 插件未安装");
            return;
        }
    }


    public void handlePluginCompatible(Context context, int oldVersion) {
        android.util.Log.i("PluginMigrationHelper", "handlePluginCompatible oldVersion = " + oldVersion);
        if (isBookPackageApp()) {
            // In this branch both checks can run: e.g. oldVersion 10000000 uninstalls TTS and, if
            // forced removal is on, also removes the question TTS.
            if (oldVersion < 10160300) {
                uninstallTts(context);
            }
            if (shouldForceUninstallQuestionTts()) {
                if (oldVersion < 24200300) {
                    android.util.Log.e("PluginMigrationHelper", "oldVersion < 24200300,is old question tts,uninstall");
                    uninstallQuestionTts(context);
                } else {
                    checkOldTts();
                }
            }
        } else if (ChannelChecker.isMainChannel()) {
            // Only the first matching step of the else-if chain runs: e.g. oldVersion 30008000 is
            // not below 30007300 but is below 30009300, so only the PDF plugin is removed and the
            // font is left alone.
            if (oldVersion < 30007300) {
                uninstallOldTtsAndPdf(context, oldVersion);
            } else if (oldVersion < 30009300) {
                uninstallOldPdf(context);
            } else if (oldVersion < 30100303) {
                // Both stored font settings are written before FontHelper.initUsedFont is called.
                CommonConfig.setFontUsedId(CommonConfig.SystemFont);
                CommonConfig.setFontUsedStr(CommonConfig.SystemFontStr);
                FontHelper.initUsedFont();
            } else if (oldVersion < 30190300) {
                uninstallTts(context);
            }
        } else if (ChannelChecker.isPartnerChannel() && oldVersion < 80140200) {
            // Partner builds below the threshold lose both plugins, and uninstall-prompt flags are
            // set for ids 29 and 1.
            uninstallOldTtsAndPdf(context, oldVersion);
            PluginPrefs.setUninstallPrompt("29", true);
            PluginPrefs.setUninstallPrompt("1", true);
        }
    }

    /**
     * 本地配置控制questionTTS是否强制卸载，未配置时默认卸载
     */
    public final boolean shouldForceUninstallQuestionTts() {
        // Defaults to true. An empty setting, malformed JSON, or JSON without an isOpen key
        // (getBoolean throws, caught below) all leave forced removal on; e.g. {"isOpen":false}
        // turns it off.
        boolean isForceDelete = true;
        try {
            String json = ConfigManager.getInstance().getString("key_force_uninstall_question_tts", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                isForceDelete = jsonObject.getBoolean("isOpen");
            }
        } catch (Exception e) {
            Log.printErrStackTrace("PluginMigrationHelper", e, null, null);
        }
        return isForceDelete;
    }

    /**
     * 是否老版本号的tts
     */
    public final boolean isOldTtsVersion(String versionName) {
        // Null or empty names are never old, so callers need no null check.
        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        for (int i = 0; i < oldTtsVersions.length; i++) {
            if (oldTtsVersions[i].equals(versionName)) {
                return true;
            }
        }
        return false;
    }

    public final boolean uninstallOldPdf(Context context) {
        android.util.Log.i("PluginMigrationHelper", "uninstallOldPDF");
        FontInfo info2 = PluginRepository.getInstance().getPlugin("1");
        if (info2 != null) {
            // Returns true only when a record exists and the plugin was installed and uninstalled;
            // otherwise false.
            PdfPlugin pdfHandler = (PdfPlugin) PluginManager.getInstance().createHandler(info2);
            if (pdfHandler.isInstalled()) {
                pdfHandler.uninstall();
                return true;
            }
        }
        return false;
    }

    /**
     * 卸载老版本的Tts&Pdf
     */
    public final void uninstallOldTtsAndPdf(Context context, int oldV) {
        android.util.Log.i("PluginMigrationHelper", "uninstallOldTTSAndPDF oldVersion = " + oldV);
        // The question TTS is removed before the regular TTS; oldV is only logged.
        uninstallQuestionTts(context);
        uninstallTts(context);
    }

    public final void uninstallTts(Context context) {
        // A bare FontInfo with just id and type is enough to build the handler, so uninstall runs
        // even when the repository has no record.
        FontInfo plugin = new FontInfo();
        plugin.id = "1" ;
        plugin.type = "1" ;
        PluginManager pluginManager = PluginManager.getInstance();
        BasePluginHandler baseTts = pluginManager.createHandler(plugin) ;
        baseTts.uninstall() ;
    }

    public final void uninstallQuestionTts(Context context) {
        // Same pattern as uninstallTts with id 29 and type 7, the id that checkOldTts reads from
        // the repository.
        FontInfo plugin = new FontInfo();
        plugin.id = "29" ;
        plugin.type = "7" ;
        PluginManager pluginManager = PluginManager.getInstance();
        BasePluginHandler tempt = pluginManager.createHandler(plugin) ;
        tempt.uninstall() ;
    }

}
