package com.ixlefen.tts.basic.constant;

/**
 * The form of a segment's synthesized audio: none yet, or raw PCM samples.
 */
public enum AudioType {
    NONE,
    PCM
}
