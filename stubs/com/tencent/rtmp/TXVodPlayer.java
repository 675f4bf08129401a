package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent's LiteAV on-demand player {@code TXVodPlayer} (see TXLivePlayer): it
 * renders nothing and reports the play clock of its source to its listener (PlaybackClock).
 */
public class TXVodPlayer {
    private final PlaybackClock clock;
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private boolean autoPlay = true;
    private float startTimeSec;
    private int renderMode;

    public TXVodPlayer(Context context) {
        clock = new PlaybackClock(this::dispatch);
    }

    private void dispatch(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        clock.setLoop(loop);
    }

    public void setRate(float rate) {
        clock.setRate(rate);
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** The position the next startVodPlay begins at, in seconds. */
    public void setStartTime(float seconds) {
        startTimeSec = seconds;
    }

    /** 0 when the source is opened, -1 without a URL. */
    public int startVodPlay(String url) {
        int result = clock.start(url, autoPlay);
        if (result == 0 && startTimeSec > 0) {
            clock.seekMs((long) (startTimeSec * 1000));
        }
        startTimeSec = 0;
        return result;
    }

    public void resume() {
        clock.resume();
    }

    public void pause() {
        clock.pause();
    }

    public int stopPlay(boolean clearLastFrame) {
        clock.stop();
        return 0;
    }

    public void seek(float seconds) {
        clock.seekMs((long) (seconds * 1000));
    }

    public boolean isPlaying() {
        return clock.isPlaying();
    }

    /** Seconds played. */
    public float getCurrentPlaybackTime() {
        return clock.currentMs() / 1000f;
    }
}
