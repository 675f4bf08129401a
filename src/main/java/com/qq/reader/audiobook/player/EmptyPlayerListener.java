package com.qq.reader.audiobook.player;

/**
 * PlayerStatusListener 的空实现
 */
public class EmptyPlayerListener implements PlayerStatusListener {
    /**
     * Every callback is a no-op. The class is not abstract, so it can be passed where a listener
     * is required, or subclassed to override only the needed events.
     */
    @Override public void onPrepared() {}
    @Override public void onPlaying() {}
    @Override public void onPause() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onBuffering() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSeek() {

    }

    @Override
    public void onStatusChanged(int newStatus) {

    }
}
