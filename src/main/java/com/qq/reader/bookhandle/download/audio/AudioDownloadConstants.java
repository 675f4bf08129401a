/*
 * Action strings for the in-app broadcasts of audio chapter downloads. They all share the
 * com.qq.reader.audio.download prefix.
 */
package com.qq.reader.bookhandle.download.audio;

/**
 * In-app broadcasts of the audio chapter downloads; BROADCAST_ACTION carries every download state
 * change.
 */
public class AudioDownloadConstants {
    public static final String BROADCAST_ACTION = "com.qq.reader.audio.download";
    public static final String ACTION_DOWNLOADSTATECHANGE = "com.qq.reader.audio.download.state_change";
    /**
     * One action for each download stage (start, progress, pause, resume, finish, error). Senders
     * and receivers must use these same constants to match.
     */
    public static final String ACTION_DOWNLOAD_START = "com.qq.reader.audio.download.start";
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.qq.reader.audio.download.progress";
    public static final String ACTION_DOWNLOAD_PAUSE = "com.qq.reader.audio.download.pause";
    public static final String ACTION_DOWNLOAD_RESUME = "com.qq.reader.audio.download.resume";
    public static final String ACTION_DOWNLOAD_FINISH = "com.qq.reader.audio.download.finish";
    public static final String ACTION_DOWNLOAD_ERROR = "com.qq.reader.audio.download.error";
}
