package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for Tencent's LiteAV player SDK {@code TXSubtitleView}, the view subtitles are drawn
 * in (see com.tencent.rtmp.TXLivePlayer). The stand-in player has no subtitles.
 */
public class TXSubtitleView extends TextView {
    public TXSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
