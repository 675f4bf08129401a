package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Tencent's LiteAV player SDK {@code TXCloudVideoView}, the surface a player renders
 * into (see com.tencent.rtmp.TXLivePlayer). The stand-in player draws nothing, so it is a plain
 * frame (black, as an empty video surface).
 */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }
}
