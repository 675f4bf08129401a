/*
 * Builds and sends analytics events for the reading screen, each through a fresh StatEvent builder
 * that is reported at once. Most reading events share one shape: the static source as target id,
 * the playing state from getPlayingState as primary value, and the TTS voice value from
 * getVoiceType as secondary value. The source is shared state: setSource stores it and every
 * report that calls getSource sends whatever was stored last, which is null until something sets
 * it. The catalogue events use the "DetailpageConcise" page instead and turn their boolean into
 * "1" or "2" through boolToFlag.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import app.util2.IntListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadPageStat {
    /**
     * Read by every report that calls getSource; being public, it can also be assigned directly,
     * bypassing setSource.
     */
    public static String source;

    /**
     * Asks the audio book service for the current TTS voice and returns its value, falling back to
     * 0 when no voice is set, so events always carry a number.
     */
    public static int getVoiceType() {
        VoiceInfo ttsVoice = ServiceLocator.getService(AudioBookService.class).getCurTtsVoice();
        return ttsVoice != null ? ttsVoice.value : 0;
    }

    public static void setSource(String str) {
        source = str;
    }

    /**
     * The primary value is the playing state at the moment of the tap, for example "1" when audio
     * is playing.
     */
    public static void reportReturn() {
        new StatEvent.Builder("reading").setItemType("button").setAction("return").setTargetId(getSource()).setPrimaryValue(String.valueOf(getPlayingState())).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    // 1 while audio is playing, 2 otherwise
    public static int getPlayingState() {
        return ServiceLocator.getService(AudioBookService.class).isPlaying() ? 1 : 2;
    }

    /**
     * Maps true to "1" and false to "2", the same 1/2 convention that getPlayingState uses.
     */
    public static String boolToFlag(boolean z) {
        return z ? "1" : "2";
    }

    /**
     * Unlike the other reports, this one sets an explicit event name through the two-argument
     * builder; both numbers are sent as decimal strings.
     */
    public static void reportLoginResult(String targetId, int primaryValue, int secondaryValue) {
        new StatEvent.StatEventBuilder("result", "reading").setEventName("reading_login_result").setTargetId(targetId).setPrimaryValue(String.valueOf(primaryValue)).setSecondaryValue(String.valueOf(secondaryValue)).build().report();
    }

    public static void reportLogin(String str, int i) {
        new StatEvent.Builder("reading").setAction("login").setItemType("button").setTargetId(str).setPrimaryValue(String.valueOf(i)).build().report();
    }

    public static void reportLoginV1(String str, int i) {
        new StatEvent.Builder("reading").setAction("login").setTargetId(str).setItemType("button").setPrimaryValue(String.valueOf(i)).build().report();
    }

    /**
     * The caller supplies the primary value here instead of the playing state; the voice value is
     * still added.
     */
    public static void reportMenuFromThis(int i) {
        new StatEvent.Builder("reading").setItemType("menu").setAction("fromthis").setTargetId(getSource()).setPrimaryValue(String.valueOf(i)).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    /**
     * Sends the same menu event without any primary value.
     */
    public static void reportMenuFromThisV1() {
        new StatEvent.Builder("reading").setItemType("menu").setAction("fromthis").setTargetId(getSource()).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    public static void reportPlay() {
        new StatEvent.Builder("reading").setItemType("button").setAction("play").setTargetId(getSource()).setPrimaryValue(String.valueOf(getPlayingState())).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    public static void reportPlayV1() {
        new StatEvent.Builder("reading").setItemType("button").setAction("play").setTargetId(getSource()).setPrimaryValue(String.valueOf(getPlayingState())).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    /**
     * Listen events carry only the source and the voice value, with no playing state.
     */
    public static void reportListen() {
        new StatEvent.Builder("reading").setItemType("button").setAction("listen").setTargetId(getSource()).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    public static void reportListenV1() {
        new StatEvent.Builder("reading").setItemType("button").setAction("listen").setTargetId(getSource()).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    /**
     * The tip event has no target id and no values, only page, action and item type.
     */
    public static void reportTipPopped() {
        new StatEvent.Builder("reading").setAction("pop").setItemType("tip").build().report();
    }

    public static void reportTipPoppedV1() {
        new StatEvent.Builder("reading").setAction("pop").setItemType("tip").build().report();
    }

    public static void reportFromThisSentence() {
        new StatEvent.Builder("reading").setItemType("button").setAction("fromthissentence").setTargetId(getSource()).setPrimaryValue(String.valueOf(getPlayingState())).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    public static void reportFromThisSentenceV1() {
        new StatEvent.Builder("reading").setItemType("button").setAction("fromthissentence").setTargetId(getSource()).setPrimaryValue(String.valueOf(getPlayingState())).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    public static void reportFromThisButton() {
        new StatEvent.Builder("reading").setItemType("button").setAction("fromthis").setTargetId(getSource()).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    public static void reportFromThisButtonV1() {
        new StatEvent.Builder("reading").setItemType("button").setAction("fromthis").setTargetId(getSource()).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }

    /**
     * The target id and primary value come straight from the caller; no source or voice value is
     * attached.
     */
    public static void reportVideoUnlock(String str, int i) {
        new StatEvent.Builder("reading").setAction("unlock").setItemType("video").setTargetId(str).setPrimaryValue(String.valueOf(i)).build().report();
    }

    /**
     * Reports count consecutive ids starting at firstId. For example, firstId = 5 and count = 3 give unlock_num "3"
     * and unlock_id "5_6_7". When count <= 0 the id list is empty.
     */
    public static void reportVideoUnlockWithMap(String targetId, int firstId, int count) {
        List<Integer> arrayList = new ArrayList<>();
        // Each id is firstId plus the offset, so a firstId near Integer.MAX_VALUE wraps to
        // negative ids.
        for (int offset = 0; offset < count; offset++) {
            arrayList.add(Integer.valueOf(firstId + offset));
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("unlock_num", String.valueOf(count));
        hashMap.put("unlock_id", IntListUtils.joinIntegers(arrayList, "_"));
        // The primary value repeats firstId, while the extras carry the count and the
        // underscore-joined id list.
        new StatEvent.Builder("reading").setAction("unlock").setTargetId(targetId).setItemType("video").setPrimaryValue(String.valueOf(firstId)).setExtras(hashMap).build().report();
    }

    /**
     * The caller's result code becomes the primary value; no voice value is sent.
     */
    public static void reportDownloadResult(int i) {
        new StatEvent.Builder("reading").setItemType("result").setAction("download").setTargetId(getSource()).setPrimaryValue(String.valueOf(i)).build().report();
    }

    public static void reportCatalogueClick(String str, boolean z) {
        new StatEvent.Builder("DetailpageConcise").setAction("catalog").setItemType("catalogue").setTargetId(str).setPrimaryValue(boolToFlag(z)).build().report();
    }

    /**
     * The numeric book id is sent as its decimal string in the target id, for example 1024 becomes
     * "1024".
     */
    public static void reportCatalogFromBookInfo(long j, boolean z) {
        new StatEvent.Builder("DetailpageConcise").setAction("catalog").setTargetId(String.valueOf(j)).setItemType("bookInformation").setPrimaryValue(boolToFlag(z)).build().report();
    }

    public static void reportCatalogWholePage(long j, boolean z) {
        new StatEvent.Builder("DetailpageConcise").setAction("catalog").setItemType("wholePage").setTargetId(String.valueOf(j)).setPrimaryValue(boolToFlag(z)).build().report();
    }

    public static String getSource() {
        return source;
    }

    public static void reportReadingReturn() {
        new StatEvent.Builder("reading").setItemType("button").setAction("return").setTargetId(getSource()).setPrimaryValue(String.valueOf(getPlayingState())).setSecondaryValue(String.valueOf(getVoiceType())).build().report();
    }
}
