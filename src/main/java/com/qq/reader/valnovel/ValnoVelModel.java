package com.qq.reader.valnovel;

/**
 * The source the player plays: its URL and how it starts (playMode 0 plays at once, 1 waits to be
 * started, 2 preloads).
 */
public class ValnoVelModel {
    public static final int PLAY_MODE_AUTO = 0;
    public static final int PLAY_MODE_PRELOAD = 2;

    public String url;
    public int playMode = PLAY_MODE_AUTO;
}
