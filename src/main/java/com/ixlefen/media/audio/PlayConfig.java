package com.ixlefen.media.audio;

/**
 * What a player is prepared with (the players of this build take their source before prepare, so
 * it carries nothing of its own).
 */
public class PlayConfig {
}
