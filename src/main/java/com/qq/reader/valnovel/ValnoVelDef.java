package com.qq.reader.valnovel;

/**
 * The player's kinds of playback, states and display modes.
 */
public class ValnoVelDef {

    public enum PlayerType {
        VOD,
        LIVE
    }

    public enum PlayerState {
        PLAYING,
        PAUSE,
        LOADING,
        END
    }

    public enum PlayerMode {
        WINDOW,
        FULLSCREEN
    }
}
