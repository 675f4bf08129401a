package com.ixlefen.tts.basic.platform;

/**
 * The read-aloud engine's timeout config: how many seconds a segment may take to start playing.
 */
public class TimeoutConfig {

    private static final int DEFAULT_PLAY_TIMEOUT = 15;

    public int getPlayTimeout() {
        return DEFAULT_PLAY_TIMEOUT;
    }
}
