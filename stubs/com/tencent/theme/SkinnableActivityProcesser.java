package com.tencent.theme;

import android.app.Activity;

/**
 * Stand-in for the Tencent theme SDK's per-activity skin processor (the SDK is not served). It
 * keeps the activity it was made for until destroyed; no skin is applied.
 */
public class SkinnableActivityProcesser {

    /** Told when the skin of the activity changes. */
    public interface Callback {
        void onThemeChanged();
    }

    private Activity activity;
    private Callback callback;

    public SkinnableActivityProcesser(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void destory() {
        activity = null;
        callback = null;
    }
}
