package com.qq.reader.audiobook.player;

/**
 * Single callback with no arguments, for one player action.
 */
public interface PlayerActionCallback {
    void onAction();
}
