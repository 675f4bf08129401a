package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Stand-in for Tencent's LiteAV player SDK (com.tencent.liteav, not served by any public
 * registry). The SDK decodes and renders live and on-demand video; the stand-ins in this package
 * decode nothing: TXVodPlayer runs a play clock and reports it through the SDK's events
 * (PlaybackClock), TXCloudVideoView is a plain frame. The app names the live player only in its
 * listener and snapshot types.
 */
public class TXLivePlayer {
    /** Receives a snapshot of the current frame. */
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
