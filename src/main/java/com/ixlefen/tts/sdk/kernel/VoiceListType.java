package com.ixlefen.tts.sdk.kernel;

/**
 * How the read-aloud SDK keys the voice lists it loads: one list for the whole book, or one per
 * chapter.
 */
public enum VoiceListType {
    BOOK,
    CHAPTER
}
