package com.qq.ttsengine;

import speech.TtsSpeakParams;

/**
 * What a read-aloud engine reports to its owner: sentence and page progress, the end of the
 * source, a voice change, errors, and requests to quit or to install the engine package.
 */
public interface TtsListener {

    void turnPage(TtsSpeakParams speakParams);

    void sentenceStart(TtsSpeakParams speakParams);

    void sentenceEnd(TtsSpeakParams speakParams);

    void sourceEnd();

    void notifyVoiceChange();

    void error(int ttsError);

    void quit();

    void installApk();
}
