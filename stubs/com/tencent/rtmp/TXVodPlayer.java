package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent's LiteAV on-demand player {@code TXVodPlayer} (see TXLivePlayer): it
 * renders nothing; without a valid licence (see startVodPlay) it plays no source.
 */
public class TXVodPlayer {
    private final PlaybackClock clock;
    private final Handler handler = new Handler(Looper.getMainLooper());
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

    /**
     * 0 when the source is opened, -1 without a URL. The SDK plays only under a valid licence, and
     * the licence stand-in (TXLiveBase) grants none: nothing plays, and the player reports the
     * SDK's licence error event to its listener instead.
     */
    public int startVodPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, "licence check failed");
        handler.post(() -> dispatch(TXLiveConstants.PLAY_ERR_LICENCE_CHECK_FAIL, param));
        return 0;
    }

    public void resume() {
        clock.resume();
    }

    public void pause() {
        clock.pause();
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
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
