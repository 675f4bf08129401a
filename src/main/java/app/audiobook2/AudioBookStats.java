/*
 * Sends analytics events for the audiobook player screen. Every report method fills a builder with
 * the string "audiobook_player", an element type or event type, an element id and usually the
 * current item id from getItemId. Most also attach the map from buildAudioTypeParams, then build
 * and report the event at once. Three builder classes are used, and paired methods often send the
 * same element type and id through different ones, so the builder class is what tells those
 * records apart. getItemId, getAudioType and getCurrentVoiceValue read PlayContentManager at call
 * time, so each event describes whatever content is current when it is sent.
 */
package app.audiobook2;

import audiobook.playback.PlayContentManager;

import app.audio3.AudioPlayController;

import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.audiobook.tts.exception.TtsException;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEventBuilder;

import java.util.HashMap;

/**
 * Holds only static methods and no fields, so events can be sent from anywhere without setup.
 */
public class AudioBookStats {
    /**
     * Sends the wholePage element with no value; reportBookPayed uses the same builder and adds
     * the success element id.
     */
    public static void reportWholePageView() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("wholePage")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportBookPayed() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("pay")
                .setElementId("success")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Sends the value through StatEvent2's builder, while reportTopButtonClick sends the same
     * button/top pair through StatEventBuilder without a value; the int is sent as decimal text,
     * so 3 becomes "3".
     */
    public static void reportTopButtonValue(int value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("button")
                .setElementId("top")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportTopButtonClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("button")
                .setElementId("top")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Same shape as reportTopButtonValue, for the bar/progress element.
     */
    public static void reportProgressBarValue(int value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("bar")
                .setElementId("progress")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportProgressBarClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("bar")
                .setElementId("progress")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * For readtextbook the builders are swapped: the value method uses StatEventBuilder and the
     * click method uses StatEvent2. The value string is passed as given, without conversion.
     */
    public static void reportReadTextbookWithValue(String value) {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("button")
                .setElementId("readtextbook")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportReadTextbookClick() {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("button")
                .setElementId("readtextbook")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Sleep timer value as decimal text through StatEvent2; reportSleepTimerClick sends the same
     * panel/sleeptimer pair through StatEventBuilder.
     */
    public static void reportSleepTimerValue(int value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("panel")
                .setElementId("sleeptimer")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportSleepTimerClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("panel")
                .setElementId("sleeptimer")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Speed value as decimal text through StatEvent2; reportSpeedClick sends the same panel/speed
     * pair through StatEventBuilder.
     */
    public static void reportSpeedValue(int value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("panel")
                .setElementId("speed")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportSpeedClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("panel")
                .setElementId("speed")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Sends box/text with no value through StatEvent2; reportTextBoxClick sends the same pair
     * through StatEventBuilder.
     */
    public static void reportTextBoxEvent() {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("box")
                .setElementId("text")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportTextBoxClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("box")
                .setElementId("text")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Uses the StatEvent builder, which takes the event type "toast" and an explicit event name.
     * Unlike the player events around it, it sets no item id.
     */
    public static void reportToastShown(int value) {
        new StatEvent.StatEventBuilder("toast", "audiobook_player")
                .setEventName("audiobook_player_staute_toast_shown")
                .setElementId("staute")
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Builds its own extra map instead of using buildAudioTypeParams, so these events carry code,
     * subCode, msg and voice but no audio_type key. id becomes the value and index becomes the
     * voice entry.
     */
    public static void reportTtsFailure(int id, TtsException exception, int index) {
        // Without an exception there is nothing to describe, so no event is sent.
        if (exception == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Numeric codes are sent as decimal text; msg is stored as is.
        params.put("code", String.valueOf(exception.code));
        params.put("subCode", String.valueOf(exception.subCode));
        params.put("msg", exception.msg);
        params.put("voice", String.valueOf(index));
        // The progress element id is shared with the progress bar events; the fail element type is
        // what separates them.
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("fail")
                .setElementId("progress")
                .setItemId(getItemId())
                .setValue(String.valueOf(id))
                .setExtraParams(params).build().report();
    }

    /**
     * One call yields two records: the given value on the tone button, then a tone panel event
     * carrying getCurrentVoiceValue, which is the current book id for audio books or the TTS voice
     * value.
     */
    public static void reportToneButtonChanged(String value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("button")
                .setElementId("tone")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
        reportTonePanelValue(getCurrentVoiceValue());
    }

    public static void reportToneButtonValue(String value) {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("button")
                .setElementId("tone")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * The only tone method with a sub value; value1 and value2 become value and sub value
     * unchanged.
     */
    public static void reportTonePanelSubValue(String value1, String value2) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("panel")
                .setElementId("tone")
                .setItemId(getItemId())
                .setValue(value1)
                .setSubValue(value2)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportTonePanelValue(String value) {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("panel")
                .setElementId("tone")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Chooses the id by audio type. For "tingshu" content it uses the string from getCurrentId;
     * otherwise it turns the numeric current book id into text, so book id 1024 is sent as "1024".
     */
    public static String getItemId() {
        PlayContentManager contentManager = PlayContentManager.getInstance();
        return "tingshu".equals(getAudioType()) ?
                contentManager.getCurrentId() :
                String.valueOf(contentManager.getCurrentBookId());
    }

    /**
     * For audio book content the voice value is the current book id. For TTS it is the value field
     * of the current voice from AudioBookService, or an empty string when no voice is set.
     */
    public static String getCurrentVoiceValue() {
        if (PlayContentManager.getInstance().isAudioBook()) {
            return String.valueOf(PlayContentManager.getInstance().getCurrentBookId());
        }
        // Looked up through ServiceLocator on each call, not cached.
        AudioBookService audioBookService = ServiceLocator.getService(AudioBookService.class);
        VoiceInfo defaultTtsVoice = audioBookService.getCurTtsVoice();
        return defaultTtsVoice != null ? String.valueOf(defaultTtsVoice.value) : "";
    }

    /**
     * A new map is built on each call, holding the single key audio_type with "tingshu" or "tts".
     */
    public static HashMap<String, String> buildAudioTypeParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("audio_type", getAudioType());
        return params;
    }

    /**
     * Sends through the StatEvent builder with event type "result" and an explicit event name;
     * result becomes the value and reason the sub value, both as decimal text.
     */
    public static void reportAddShelfResult(int result, int reason) {
        new StatEvent.StatEventBuilder("result", "audiobook_player")
                .setEventName("audiobook_player_addshelf_reslut")
                .setElementId("addshelf")
                .setItemId(getItemId())
                .setValue(String.valueOf(result))
                .setSubValue(String.valueOf(reason))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * The three encourage pop methods send the same pop/encourage pair with the id as value. This
     * one alone adds result as sub value. reportEncourageDataPop differs from reportEncouragePop
     * only by using StatEventBuilder.
     */
    public static void reportEncouragePopupWithResult(long id, int result) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setItemId(getItemId())
                .setElementId("encourage")
                .setValue(Long.toString(id))
                .setSubValue(String.valueOf(result))
                .setElementType("pop").setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportEncourageDataPop(long id) {
        new StatEventBuilder.Builder("audiobook_player")
                .setItemId(getItemId())
                .setElementId("encourage")
                .setValue(Long.toString(id))
                .setElementType("pop").setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportEncouragePop(long id) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setItemId(getItemId())
                .setElementId("encourage")
                .setValue(Long.toString(id))
                .setElementType("pop").setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Like reportAddShelfResult it uses the StatEvent builder with event type "result", but it
     * sets no event name and no element type.
     */
    public static void reportEncourageResult(long id, int result) {
        new StatEvent.StatEventBuilder("result", "audiobook_player")
                .setElementId("encourage")
                .setItemId(getItemId())
                .setValue(String.valueOf(id))
                .setSubValue(String.valueOf(result))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * The more panel has two senders that both carry the value: this one through StatEvent2, and
     * reportMorePanelClick through StatEventBuilder.
     */
    public static void reportMorePanelValue(int value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("panel")
                .setElementId("more")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportMorePanelClick(int value) {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("panel")
                .setElementId("more")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Book cover value through StatEvent2; reportBookCoverView sends the same picture/bookcover
     * pair and value through StatEventBuilder.
     */
    public static void reportBookCoverClick(String value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("picture")
                .setElementId("bookcover")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportBookCoverView(String value) {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("picture")
                .setElementId("bookcover")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * A chapterId of zero or below is sent as an empty sub value. For example, value 7 with
     * chapterId 0 gives value "7" and sub value "", while chapterId 88 gives sub value "88".
     */
    public static void reportChapterPanelValue(int value, long chapterId) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("panel")
                .setElementId("chapter")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setSubValue(chapterId > 0 ? String.valueOf(chapterId) : "")
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Packs the selected range into one value string, so start 1 and end 50 give "[1, 50]". The
     * numbers are not compared, so a reversed pair is sent as given.
     */
    public static void reportChoosePanelValue(int start, int end) {
        String value = "[" + start + ", " + end + "]";
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("panel")
                .setElementId("choose")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportChoosePanelClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("panel")
                .setElementId("choose")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportChapterPanelClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("panel")
                .setElementId("chapter")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Reports the content control value. When value is exactly 5 it also sends a chapter panel
     * event through reportChapterPanelClick, giving two records for that case.
     */
    public static void reportControlContentValue(int value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("control")
                .setElementId("content")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
        if (value == 5) {
            reportChapterPanelClick();
        }
    }

    /**
     * Result becomes the value and code the sub value, both as decimal text.
     */
    public static void reportControlContentResult(int result, int code) {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("control")
                .setElementId("content")
                .setItemId(getItemId())
                .setValue(String.valueOf(result))
                .setSubValue(String.valueOf(code))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Passes -1 as the chapter id, which reportChapterPanelValue turns into an empty sub value.
     */
    public static void reportChapterPanelDefault(int value) {
        reportChapterPanelValue(value, -1L);
    }

    /**
     * Here "result" is the element type with download as element id, whereas reportAddShelfResult
     * puts "result" in the event type.
     */
    public static void reportDownloadResult(int result, int code) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("result")
                .setElementId("download")
                .setItemId(getItemId())
                .setValue(String.valueOf(result))
                .setSubValue(String.valueOf(code))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Sends the almenia button through StatEvent2 without a value; reportAlmeNiaButtonValue sends
     * the same pair with a value through StatEventBuilder.
     */
    public static void reportAlmeNiaButtonClick() {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("button")
                .setElementId("almenia")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    public static void reportAlmeNiaButtonValue(String value) {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("button")
                .setElementId("almenia")
                .setItemId(getItemId())
                .setValue(value)
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Takes the value from the caller; reportPlayingAreaState sends the same area/playing pair
     * with a value it works out itself.
     */
    public static void reportPlayingAreaValue(int value) {
        new StatEvent2.StatEventBuilder("audiobook_player")
                .setElementType("area")
                .setElementId("playing")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Uses 3 when AudioPlayController reports playing and 4 otherwise, sent through
     * StatEventBuilder.
     */
    public static void reportPlayingAreaState() {
        int value = AudioPlayController.getInstance().isPlaying() ? 3 : 4;
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("area")
                .setElementId("playing")
                .setItemId(getItemId())
                .setValue(String.valueOf(value))
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * Sends the download/content pair with no value.
     */
    public static void reportDownloadContentClick() {
        new StatEventBuilder.Builder("audiobook_player")
                .setElementType("download")
                .setElementId("content")
                .setItemId(getItemId())
                .setExtraParams(buildAudioTypeParams()).build().report();
    }

    /**
     * isAudioBook decides the type: true gives "tingshu" and false gives "tts". Both getItemId and
     * buildAudioTypeParams depend on this result.
     */
    public static String getAudioType() {
        return PlayContentManager.getInstance().isAudioBook() ? "tingshu" : "tts";
    }
}
