package com.ixlefen.tts.sdk.entity;

/**
 * What a range of the text to speak is: text to read.
 */
public enum SpeakContentType {
    CONTENT
}
