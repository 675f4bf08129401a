package com.ixlefen.tts.sdk;

/**
 * The read-aloud SDK's play state as its host sees it.
 */
public enum PlayState {
    idle,
    buffering,
    playing,
    paused
}
