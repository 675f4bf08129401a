package com.qq.ttsengine.aitts;

import com.qq.reader.core.BaseApplication;

import java.io.File;

/**
 * The AI read-aloud engine's own directories: the cache of its loaded classes, and the native
 * libraries and assets it installs for itself (used instead of the plugin's when present).
 */
public class AiTtsStorage {

    private static String dir(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDexCacheDir() {
        return dir(BaseApplication.getInstance().getCacheDir(), "ai_tts_dex");
    }

    public static String getSoDir() {
        return dir(BaseApplication.getInstance().getFilesDir(), "ai_tts_so");
    }

    public static String getAssetDir() {
        return dir(BaseApplication.getInstance().getFilesDir(), "ai_tts_assets");
    }
}
