package com.ixlefen.tts.basic.constant;

/**
 * The engine's kind of a range to speak, one for each {@code SpeakContentType} (same names).
 */
public enum ContentType {
    CONTENT
}
