package com.qq.reader.audiobook.player.core;

/**
 * Events of one BasePlayer. The event codes are those of QQPlayerService: 1 completion, 2 error,
 * 3 prepared, 4 stopped, 5 buffering progress (progress in percent), 12 started.
 */
public interface PlayerListener {
    void onPlayerEvent(int event, int progress, Object extraData);
}
