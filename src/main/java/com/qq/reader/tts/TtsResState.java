/*
 * Persists download states in the preferences file named by PREFS_NAME: the basic resource under
 * one fixed key and each voice under its identifier. Anything never stored reads as 0, and
 * TtsSdkManager writes 1 to mark a resource as ready.
 */
package com.qq.reader.tts;

import com.qq.reader.core.utils.PreferenceHelper;

public class TtsResState extends PreferenceHelper {
    private static final String PREFS_NAME = "tts_res_state";

    public static void setBasicState( int state) {
        putInt(PREFS_NAME, "basic_res", state);
    }

    public static int getBasicState() {
        return getInt(PREFS_NAME, "basic_res", 0);
    }

    public static void setState(String identifier, int state) {
        putInt(PREFS_NAME, identifier, state);
    }

    public static int getState(String identifier) {
        return getInt(PREFS_NAME, identifier, 0);
    }


}
