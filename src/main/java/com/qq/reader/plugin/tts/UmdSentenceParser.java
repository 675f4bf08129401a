package com.qq.reader.plugin.tts;

/**
 * Splits the text of a UMD book's chunks into sentences, as for a local text book; the offsets are
 * counted in the chunk's encoding (UTF-16 for UMD).
 */
public class UmdSentenceParser extends TxtLocalSentenceParser {

    public UmdSentenceParser() {
        mType = 2;
    }
}
