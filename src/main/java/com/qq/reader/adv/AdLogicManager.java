package com.qq.reader.adv;

import android.os.SystemClock;

/**
 * The reading page's ad state: a stretch of ad-free time the user earned (e.g. by watching a
 * rewarded video) and the slot the next in-page ad goes to.
 */
public final class AdLogicManager {

    private static final AdLogicManager INSTANCE = new AdLogicManager();

    /**
     * End of the earned ad-free time, on the elapsed-realtime clock; 0 when none was earned.
     */
    private long freeUntil;
    private int freeType;
    private int placement;
    private int retryCount;

    private AdLogicManager() {
    }

    public static AdLogicManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts duration milliseconds without ads, earned by type (1 a rewarded video).
     */
    public synchronized void updateAdvState(long duration, int type) {
        freeUntil = SystemClock.elapsedRealtime() + Math.max(0L, duration);
        freeType = type;
    }

    /**
     * True while earned ad-free time remains.
     */
    public synchronized boolean isEnabled() {
        return freeType != 0 && SystemClock.elapsedRealtime() < freeUntil;
    }

    /**
     * True once ads show again: no ad-free time was earned, or it ran out.
     */
    public synchronized boolean isAdvEnabled() {
        return !isEnabled();
    }

    /**
     * How many times the in-page ad slot has been moved on.
     */
    public synchronized int getRetryCount() {
        return retryCount;
    }

    public synchronized void setPlacement(int placement) {
        this.placement = placement;
        retryCount++;
    }
}
