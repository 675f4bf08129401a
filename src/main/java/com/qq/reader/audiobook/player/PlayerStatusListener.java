/*
 * Player event callbacks covering preparation, start, pause, resume, stop, completion, errors,
 * authorization, chapter reload and sync, and raw status changes.
 */
package com.qq.reader.audiobook.player;

public interface PlayerStatusListener {
    void onPrepared();

    void onPlayStart();

    void onPlayPause();

    void onPlayError(String error);

    void onPlayComplete();

    void onNetSwitch();

    void onAuthorizeDone();

    void onServiceExit();

    void onChapterReload();

    void onPlayStop();

    void onAuthorizeResult(String result);

    void onPlayResume();

    void onChapterSync();

    void onStatusChanged(int newStatus);
}
