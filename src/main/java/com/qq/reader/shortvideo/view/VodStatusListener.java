/*
 * Adds a play-status change callback to the player wrapper's listener interface.
 */
package com.qq.reader.shortvideo.view;

import com.qq.reader.shortvideo.core.TXVodPlayerWrapper;

public interface VodStatusListener extends TXVodPlayerWrapper.Listener {
    void onPlayStatusChanged(TXVodPlayerWrapper.TxVodStatus status);
}
