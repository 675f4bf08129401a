package com.qq.ttsengine.aitts;

import com.qq.reader.core.BaseApplication;

import java.io.File;

/**
 * Where the AI read-aloud plugin lies once downloaded: its zip in the app's files under ai_tts,
 * and beside it the unpacked plugin (its classes, native libraries per processor family and
 * assets).
 */
public class AiTtsPathHelper {

    public static String getPluginDir() {
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "ai_tts"
                + File.separator;
    }

    public static String getZipPath() {
        return getPluginDir() + "aittsplugin.zip";
    }

    public static String getUnzipDir() {
        return getPluginDir() + "aittsplugin" + File.separator;
    }

    public static String getDexPath() {
        return getUnzipDir() + "classes.dex";
    }

    public static String getSoPath(String abi) {
        return getUnzipDir() + "lib" + File.separator + abi + File.separator;
    }

    public static String getAssetPath() {
        return getUnzipDir() + "assets" + File.separator;
    }
}
