/*
 * Reports actions and exposures on the audiobook player page as StatEvent2 events under the page
 * "audiobook_player". Every public method passes a fixed element id to report, turning its
 * arguments into strings with String.valueOf. report sets value and extra only when they are
 * non-null, then builds and sends the event.
 */
package audiohelper;

import com.qq.reader.common.monitor.v1.StatEvent2;

/**
 * Events of the audio player page. Each one names its element; a value and an extra, where
 * given, tell which choice, book or state it was.
 */
public class PlayerStat {

    public static void reportAudioPageShow(String value) {
        // String.valueOf on a null reference yields the text "null", so a null argument is sent as
        // value "null" rather than being left out.
        report("audio_page_show", String.valueOf(value), null);
    }

    public static void reportAudioTextClick() {
        report("audio_text_click", null, null);
    }

    /**
     * For example, reportAutoBuyClick(1, 0) sends element "auto_buy_click" with value "1" and
     * extra "0".
     */
    public static void reportAutoBuyClick(int value, int extra) {
        report("auto_buy_click", String.valueOf(value), String.valueOf(extra));
    }

    public static void reportCardFlip(String value) {
        report("card_flip", String.valueOf(value), null);
    }

    public static void reportControlClick(int value) {
        report("control_click", String.valueOf(value), null);
    }

    public static void reportCoverType(String value) {
        report("cover_type", String.valueOf(value), null);
    }

    /**
     * Exposure and plain click events carry only their element id; report leaves value and extra
     * unset.
     */
    public static void reportDirectoryExposure() {
        report("directory_exposure", null, null);
    }

    public static void reportDownloadExposure() {
        report("download_exposure", null, null);
    }

    /**
     * The long value keeps its full range in the string.
     */
    public static void reportDownloadStart(long value, int extra) {
        report("download_start", String.valueOf(value), String.valueOf(extra));
    }

    public static void reportDownloadedClick(int value) {
        report("downloaded_click", String.valueOf(value), null);
    }

    public static void reportFreeAdState(long value, int extra) {
        report("free_ad_state", String.valueOf(value), String.valueOf(extra));
    }

    public static void reportMenuClick(int value) {
        report("menu_click", String.valueOf(value), null);
    }

    public static void reportPageShow(String value) {
        report("page_show", String.valueOf(value), null);
    }

    public static void reportPlayState(int value, int extra) {
        report("play_state", String.valueOf(value), String.valueOf(extra));
    }

    public static void reportSeek(int value) {
        report("seek", String.valueOf(value), null);
    }

    public static void reportShelfExposure() {
        report("shelf_exposure", null, null);
    }

    public static void reportSpeedDialogShow() {
        report("speed_dialog_show", null, null);
    }

    public static void reportSpeedExposure() {
        report("speed_exposure", null, null);
    }

    public static void reportTextEntryClick() {
        report("text_entry_click", null, null);
    }

    public static void reportTimerDialogShow() {
        report("timer_dialog_show", null, null);
    }

    public static void reportTimerExposure() {
        report("timer_exposure", null, null);
    }

    public static void reportTopBarClick(int value) {
        report("top_bar_click", String.valueOf(value), null);
    }

    public static void reportTtsPageShow(String value) {
        report("tts_page_show", String.valueOf(value), null);
    }

    public static void reportTtsTextClick() {
        report("tts_text_click", null, null);
    }

    public static void reportVoiceEntryClick(String value) {
        report("voice_entry_click", String.valueOf(value), null);
    }

    /**
     * Both arguments go through String.valueOf, so either one passed as null is sent as "null".
     */
    public static void reportVoiceSwitch(String value, String extra) {
        report("voice_switch", String.valueOf(value), String.valueOf(extra));
    }

    /**
     * A null value or extra means that field is not set; the element id is always set.
     */
    private static void report(String element, String value, String extra) {
        // A new builder is made on each call, so no state carries over between events.
        StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("audiobook_player").setElementId(element);
        if (value != null) {
            builder.setValue(value);
        }
        if (extra != null) {
            builder.setExtra(extra);
        }
        builder.build().report();
    }
}
