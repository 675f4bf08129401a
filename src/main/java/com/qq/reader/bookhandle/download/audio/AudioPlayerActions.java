/*
 * Three action strings under com.qq.reader.audio.action, for progress, state and completion;
 * senders and receivers must share them.
 */
package com.qq.reader.bookhandle.download.audio;

/**
 * 听书播放器发出的本地广播。
 */
public class AudioPlayerActions {
    public static final String ACTION_PROGRESS = "com.qq.reader.audio.action.PROGRESS";
    public static final String ACTION_STATE = "com.qq.reader.audio.action.STATE";
    public static final String ACTION_COMPLETE = "com.qq.reader.audio.action.COMPLETE";
}
