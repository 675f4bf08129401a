package com.qq.reader.plugin.tts;

/**
 * Splits the text of an online book's chapter chunks into sentences, as for a local text book;
 * the offsets are counted from the chapter's start.
 */
public class TxtOnlineSentenceParser extends TxtLocalSentenceParser {

    public TxtOnlineSentenceParser() {
        mType = 4;
    }
}
