package com.tencent.rtmp;

/**
 * Stand-in for Tencent's LiteAV player SDK {@code TXTrackInfo} (an audio/subtitle track of a
 * source; see TXLivePlayer). The stand-in player reports no tracks.
 */
public class TXTrackInfo {
}
