package com.tencent.rtmp;

/** Stand-in for Tencent's LiteAV SDK {@code TXLiveBaseListener} (see TXLiveBase). */
public abstract class TXLiveBaseListener {
    public void onLicenceLoaded(int result, String reason) {
    }
}
