package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for Tencent's LiteAV player SDK {@code ITXVodPlayListener} (see TXVodPlayer). */
public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
