/*
 * Countdown timer that copies each tick into remainingMillis and forwards ticks and the finish to
 * one listener. The running flag is set from outside and cleared here only on finish.
 */
package com.qq.reader.audiobook.player.core;

import android.os.CountDownTimer;

public class PlaybackCountDownTimer extends CountDownTimer {
    public CountDownListener listener;
    public long remainingMillis = 0;
    public boolean running = false;

    public interface CountDownListener {
        void onFinish();

        void onTick2(long j);
    }

    public PlaybackCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void onFinish() {
        // The listener runs before the fields reset, so it still sees the last tick's time.
        // Neither callback checks for null, so setListener must precede start.
        this.listener.onFinish();
        this.remainingMillis = 0;
        this.running = false;
    }

    public void onTick(long millisUntilFinished) {
        this.remainingMillis = millisUntilFinished;
        this.listener.onTick2(millisUntilFinished);
    }

    public long getRemainingMillis() {
        return this.remainingMillis;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }
}
