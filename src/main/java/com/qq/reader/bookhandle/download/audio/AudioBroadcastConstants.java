package com.qq.reader.bookhandle.download.audio;

/**
 * The read-aloud player's names for the player broadcasts; they are the same actions
 * AudioPlayReceiver listens for.
 */
public class AudioBroadcastConstants {
    public static final String ACTION_AUTHORIZE_RESULT = ClassifyStatistics.ACTION_AUTHORIZE_RESULT;
    public static final String ACTION_PLAYING = ClassifyStatistics.ACTION_PLAY_START;
    // The read-aloud controller's state changes (its "index" extra is the state it left).
    public static final String ACTION_INDEX = ClassifyStatistics.ACTION_PLAY_STATUS_CHANGED;
    public static final String ACTION_STOP = ClassifyStatistics.ACTION_PLAY_STOP;
    public static final String ACTION_RESUME = ClassifyStatistics.ACTION_PLAY_RESUME;
    public static final String ACTION_ERROR = ClassifyStatistics.ACTION_PLAY_ERROR;
    public static final String EXTRA_INDEX = "index";
}
