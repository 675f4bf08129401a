package com.ixlefen.tts.basic.constant;

/**
 * The state of the SDK's segment player: nothing playing, waiting for audio, playing, paused.
 */
public enum PlayState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED
}
