/*
 * Static accessors for audio settings kept in the "SETTING" preference store through
 * PreferenceHelper. They cover play speed, TTS identifiers, free-time reward values, dates and
 * per-book last audio ids. Each getter passes its own default for an unset key. Two helpers read
 * MMKV directly: one scans the "SETTING" instance's keys for the per-book prefix, and one reads
 * the default instance. The free-book unlock count comes from an ad rule held by AdvLogicManager,
 * not from preferences.
 */
package app.audio.prefs;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.core.utils.PreferenceHelper;
import com.tencent.mmkv.MMKV;
import com.ixlefen.cooperate.adsdk.model.AdPositionRule;

public class AudioPrefs extends PreferenceHelper {

    /**
     * Store name passed with every key in this class; hasAnyLastAudioId also opens MMKV under this
     * same id.
     */
    private static final String XML_NAME = "SETTING";
    private final static String AUDIO_LAST_SAVE_DATE_KEY = "AUDIO_LAST_SAVE_DATE";
    private final static String AUDIO_LAST_FREE_TIME_KEY = "AUDIO_LAST_FREE_TIME";
    private final static String AUDIO_FREE_TIME_REWARD_SWITCH_KEY = "AUDIO_FREE_TIME_REWARD_SWITCH";

    public static final String AUDIO_FREE_TIME_REWARD_CONFIG_KEY = "AUDIO_FREE_TIME_REWARD_CONFIG";
    private static final String LATEST_TTS_IDENTIFIER_KEY = "latest_tts_identifier";

    /**
     * Per-book keys are this prefix plus the book id, e.g. book "123" gives
     * "last_audio_id_for_book_123"; hasAnyLastAudioId searches for this prefix.
     */
    public static final String LAST_AUDIO_ID_FOR_BOOK_PREFIX = "last_audio_id_for_book_";

    public static final String PLAY_SPEED_KEY = "play_speed";
    private static final String LOCAL_PUSH_AUDIO_SWITCH_KEY = "LOCAL_PUSH_AUDIO_SWITCH";


    public static boolean isFreeTimeRewardSwitchOn() {
        return getBoolean(XML_NAME, AUDIO_FREE_TIME_REWARD_SWITCH_KEY, false);
    }



    public static float getPlaySpeed() {
        // Returns 1 when no speed has been saved.
        return PreferenceHelper.getFloat(XML_NAME, PLAY_SPEED_KEY, 1F);
    }

    public static void setPlaySpeed(float speed) {
        PreferenceHelper.putFloat(XML_NAME, PLAY_SPEED_KEY, speed);
    }



    public static String getLatestTtsIdentifier() {
        // Empty string when no identifier has been saved.
        return PreferenceHelper.getString(XML_NAME, LATEST_TTS_IDENTIFIER_KEY, "");
    }

    public static void setLatestTtsIdentifier(String identifier) {
        PreferenceHelper.putString(XML_NAME, LATEST_TTS_IDENTIFIER_KEY, identifier);
    }

    public static boolean isFirstShowPlayFloatWindow() {
        // The key is written as a literal here and again in setFirstShowPlayFloatWindow, so both
        // must change together; it defaults to true when unset.
        return PreferenceHelper.getBoolean(XML_NAME, "is_first_show_play_float_window", true);
    }

    public static void setFreeTimeRewardConfig(String config) {
        PreferenceHelper.putString(XML_NAME, AUDIO_FREE_TIME_REWARD_CONFIG_KEY, config);
    }

    public static void setFreeTimeRewardSwitch(boolean on) {
        PreferenceHelper.putBoolean(XML_NAME, AUDIO_FREE_TIME_REWARD_SWITCH_KEY, on);
    }

    public static String getFreeTimeRewardConfig() {
        return PreferenceHelper.getString(XML_NAME, AUDIO_FREE_TIME_REWARD_CONFIG_KEY, "");
    }

    public static void setLastFreeTime(int time) {
        // The int is stored as a long, and getLastFreeTime casts it back to int, so values written
        // here round-trip unchanged.
        PreferenceHelper.putLong(XML_NAME, AUDIO_LAST_FREE_TIME_KEY, (long) time);
    }

    public static int getLastFreeTime() {
        return (int) PreferenceHelper.getLong(XML_NAME, AUDIO_LAST_FREE_TIME_KEY, 0);
    }

    public static void setLastSaveDate(int date) {
        // Stored as an int under its own key, separate from the long used for the last free time.
        PreferenceHelper.putInt(XML_NAME, AUDIO_LAST_SAVE_DATE_KEY, date);
    }

    public static int getLastSaveDate() {
        return PreferenceHelper.getInt(XML_NAME, AUDIO_LAST_SAVE_DATE_KEY, 0);
    }

    public static void setLocalPushAudioSwitch(int value) {
        PreferenceHelper.putInt(XML_NAME, LOCAL_PUSH_AUDIO_SWITCH_KEY, value);
    }

    public static int getLocalPushAudioSwitch() {
        // Defaults to 1 when unset, unlike the other int values here, which default to 0.
        return PreferenceHelper.getInt(XML_NAME, LOCAL_PUSH_AUDIO_SWITCH_KEY, 1);
    }



    public static void setFirstShowPlayFloatWindow(boolean show) {
        PreferenceHelper.putBoolean(XML_NAME, "is_first_show_play_float_window", show);
    }



    public static String getLastAudioIdForBook(String bookId) {
        // A null bookId concatenates as "null", so it reads and writes its own key; an unset book
        // returns an empty string.
        return PreferenceHelper.getString(XML_NAME, LAST_AUDIO_ID_FOR_BOOK_PREFIX + bookId, "");
    }

    public static void setLastAudioIdForBook(String bookId, String audioId) {
        PreferenceHelper.putString(XML_NAME, LAST_AUDIO_ID_FOR_BOOK_PREFIX + bookId, audioId);
    }

    /**
     * 判断是否有任何以LAST_AUDIO_ID_FOR_BOOK_PREFIX开头的key
     * @return true如果有任何以LAST_AUDIO_ID_FOR_BOOK_PREFIX开头的key，false否则
     */
    public static boolean hasAnyLastAudioId() {
        // Uses MMKV directly instead of PreferenceHelper, because a prefix scan needs the full key
        // list.
        MMKV mmkv = MMKV.mmkvWithID(XML_NAME);
        return hasKeyWithPrefix(mmkv, LAST_AUDIO_ID_FOR_BOOK_PREFIX);
    }

    /**
     * 辅助方法：检查以指定前缀开头的key是否存在
     * @param mmkv MMKV实例
     * @param prefix 前缀字符串
     * @return true如果有以指定前缀开头的key，false否则
     */
    public static boolean hasKeyWithPrefix(MMKV mmkv, String prefix) {
        // 获取所有key
        String[] allKeys = mmkv.allKeys();
        // A null key array counts as no match.
        if (allKeys == null) {
            return false;
        }

        // 检查是否有以prefix开头的key
        for (String key : allKeys) {
            // Returns on the first matching key, so the cost depends on where that key sits in the
            // array.
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String getDefaultTtsVoice() {
        // Reads the default MMKV instance, not the "SETTING" store, and gives an empty string when
        // unset.
        return MMKV.defaultMMKV().getString("ai_tts_voice_default", "");
    }


    public static int getFreeBookUnlockNum() {
        // The ad extra is cast to AdPositionRule, so an object of another type would throw
        // ClassCastException; a null rule falls back to 1.
        AdPositionRule adPositionRule = (AdPositionRule) AdvLogicManager.getInstance().getAdvExtra(91L);
        if (adPositionRule != null) {
            return adPositionRule.getFreeBookUnlockNum();
        } else {
            return 1;
        }
    }
}
