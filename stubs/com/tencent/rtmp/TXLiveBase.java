package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent's LiteAV SDK {@code TXLiveBase} (see TXLivePlayer): the SDK checks the
 * product's licence against Tencent's licence server; this stand-in's check never passes: every
 * licence set is refused, and the listener is told so.
 */
public class TXLiveBase {
    /** The result code the stand-in reports: the licence is not valid. */
    public static final int LICENCE_INVALID = -5;

    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static TXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setListener(TXLiveBaseListener l) {
        listener = l;
    }

    public void setLicence(Context context, String url, String key) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLicenceLoaded(LICENCE_INVALID, "licence refused");
            }
        });
    }
}
