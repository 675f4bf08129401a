/*
 * A PlayerStatusListener in which every callback has an empty body. Extending it means overriding
 * only the events needed, and passing it unchanged ignores every player event.
 */
package com.qq.reader.audiobook.player;

/**
 * PlayerStatusListener 的空实现
 */
public class EmptyPlayerListener implements PlayerStatusListener {
    @Override public void onPrepared() {}
    @Override public void onPlayStart() {}
    @Override public void onPlayPause() {

    }

    @Override
    public void onPlayError(String message) {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onNetSwitch() {

    }

    @Override
    public void onAuthorizeDone() {

    }

    @Override
    public void onServiceExit() {

    }

    @Override
    public void onChapterReload() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onAuthorizeResult(String title) {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onChapterSync() {

    }

    @Override
    public void onStatusChanged(int newStatus) {

    }
}
