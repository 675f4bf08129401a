package com.qq.ttsengine;

import speech.TtsSpeakParams;

/**
 * Follows what an engine is speaking: the paragraph it starts, its progress through the text, the
 * end of each sentence, and the sentence being spoken now.
 */
public interface SpeakProgressHandler {

    void onSpeakProgress(int endPosInFullText);

    void fillSentenceText(TtsSpeakParams param);

    void onSpeakSentence(TtsSpeakParams ttsSpeakParam, boolean isPlaying);

    void onSentenceEnd(TtsSpeakParams ttsSpeakParam);

    TtsSpeakParams getCurrentSentence();
}
