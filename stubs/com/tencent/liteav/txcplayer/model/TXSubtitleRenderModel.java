package com.tencent.liteav.txcplayer.model;

/**
 * Stand-in for Tencent's LiteAV player SDK {@code TXSubtitleRenderModel} (how subtitles are drawn;
 * see com.tencent.rtmp.TXLivePlayer). The stand-in player has no subtitles to draw.
 */
public class TXSubtitleRenderModel {
}
