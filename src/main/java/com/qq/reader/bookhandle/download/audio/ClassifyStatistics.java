/*
 * Holds only string constants and no behaviour: thirteen broadcast actions, three
 * notification-button actions and one intent extra key, all compared by exact value.
 */
package com.qq.reader.bookhandle.download.audio;

/**
 * Actions of the audio player: the in-app broadcasts the player services send to
 * AudioPlayReceiver, and the notification button actions.
 */
public class ClassifyStatistics {
    public static final String ACTION_PLAY_STATUS_CHANGED = "com.qq.reader.audio.play_status_changed";
    public static final String ACTION_PLAY_START = "com.qq.reader.audio.play_start";
    public static final String ACTION_PLAY_COMPLETE = "com.qq.reader.audio.play_complete";
    public static final String ACTION_AUTHORIZE_RESULT = "com.qq.reader.audio.authorize_result";
    public static final String ACTION_PLAY_STOP = "com.qq.reader.audio.play_stop";
    public static final String ACTION_PLAY_ERROR = "com.qq.reader.audio.play_error";
    public static final String ACTION_PREPARED = "com.qq.reader.audio.prepared";
    public static final String ACTION_PLAY_PAUSE = "com.qq.reader.audio.play_pause";
    public static final String ACTION_PLAY_RESUME = "com.qq.reader.audio.play_resume";
    /**
     * Exit is split into two actions with different values, so a receiver can tell which service
     * ended.
     */
    public static final String ACTION_SERVICE_EXIT_AUDIO = "com.qq.reader.audio.service_exit_audio";
    public static final String ACTION_SERVICE_EXIT_TTS = "com.qq.reader.audio.service_exit_tts";
    public static final String ACTION_CHAPTER_RELOAD = "com.qq.reader.audio.chapter_reload";
    public static final String ACTION_CHAPTER_SYNC = "com.qq.reader.audio.chapter_sync";

    /**
     * Being static final Strings, these values are inlined into the classes that use them, so a
     * changed value needs those classes rebuilt too.
     */
    public static final String ACTION_EXIT = "com.qq.reader.audio.exit";
    public static final String ACTION_NEXT = "com.qq.reader.audio.next";
    public static final String ACTION_PREVIOUS = "com.qq.reader.audio.previous";

    /**
     * An extra key rather than an action, so it carries no dotted prefix.
     */
    public static final String EXTRA_PLAY_STATUS = "play_status";
}
