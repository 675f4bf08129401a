package com.ixlefen.adsdk.constant;

import org.json.JSONObject;

import app.audio.prefs.AudioPrefs;

/**
 * Values of the audio reward ads, from the free-listening configuration the server sent last.
 */
public class AdConstants {

    /**
     * Milliseconds of free listening one watched ad gives; 0 when the configuration grants none.
     */
    public static long getFreeAdDuration() {
        try {
            String config = AudioPrefs.getFreeTimeRewardConfig();
            if (config == null || config.isEmpty()) {
                return 0L;
            }
            return new JSONObject(config).optLong("freeAdDuration", 0L);
        } catch (Exception e) {
            return 0L;
        }
    }
}
