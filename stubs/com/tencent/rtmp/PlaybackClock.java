package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Part of the stand-in for Tencent's LiteAV player SDK (not served by any public registry; see
 * TXLivePlayer). The SDK decodes and renders video; this stand-in decodes nothing: it runs the
 * play clock of a source on the main looper and reports it as the SDK's events (prepared, begin,
 * first frame, progress, end), with the event bundles the SDK sends. Every source counts as a
 * clip of {@link #CLIP_MS}.
 */
final class PlaybackClock {
    /** The length the stand-in gives every source (it reads no media). */
    static final long CLIP_MS = 30_000L;
    private static final long TICK_MS = 500L;

    interface Sink {
        void onEvent(int event, Bundle param);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Sink sink;
    private String url;
    private long positionMs;
    private long startedAt;
    private boolean running;
    private boolean loop;
    private float rate = 1f;
    private final Runnable tick = this::tick;

    PlaybackClock(Sink sink) {
        this.sink = sink;
    }

    /** Opens a source; with autoPlay the clock runs at once, else it waits for resume(). */
    int start(String url, boolean autoPlay) {
        stop();
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        positionMs = 0;
        handler.post(() -> {
            if (this.url == null) {
                return;
            }
            sink.onEvent(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            if (autoPlay) {
                resume();
            }
        });
        return 0;
    }

    void resume() {
        if (url == null || running) {
            return;
        }
        running = true;
        startedAt = SystemClock.uptimeMillis();
        sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        if (positionMs == 0) {
            sink.onEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        }
        handler.postDelayed(tick, TICK_MS);
    }

    void pause() {
        if (running) {
            positionMs = currentMs();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
        running = false;
        url = null;
        positionMs = 0;
    }

    void seekMs(long ms) {
        boolean wasRunning = running;
        pause();
        positionMs = Math.max(0, Math.min(ms, CLIP_MS));
        if (wasRunning) {
            resume();
        }
    }

    void setRate(float rate) {
        positionMs = currentMs();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    void setLoop(boolean loop) {
        this.loop = loop;
    }

    boolean isPlaying() {
        return running;
    }

    long currentMs() {
        if (!running) {
            return positionMs;
        }
        return Math.min(CLIP_MS, positionMs + (long) ((SystemClock.uptimeMillis() - startedAt) * rate));
    }

    private void tick() {
        long now = currentMs();
        Bundle progress = new Bundle();
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (now / 1000));
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (CLIP_MS / 1000));
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) now);
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) CLIP_MS);
        progress.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, (int) CLIP_MS);
        sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        if (now >= CLIP_MS) {
            running = false;
            positionMs = 0;
            sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            if (loop) {
                resume();
            }
            return;
        }
        handler.postDelayed(tick, TICK_MS);
    }
}
