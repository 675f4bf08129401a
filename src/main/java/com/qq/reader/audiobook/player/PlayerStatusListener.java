package com.qq.reader.audiobook.player;

/**
 * Playback state callbacks. EmptyPlayerListener provides no-op versions of all of them.
 */
public interface PlayerStatusListener {
    void onPrepared();

    void onPlaying();

    void onPause();

    void onError(String error);

    void onComplete();

    void onWaiting();

    void onLoading();

    void onBuffering();

    void onBufferingEnd();

    void onStop();

    void onTitleChanged(String newTitle);

    void onResume();

    void onSeek();

    void onStatusChanged(int newStatus);
}
