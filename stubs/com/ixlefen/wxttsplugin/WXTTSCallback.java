package com.ixlefen.wxttsplugin;

/**
 * Stand-in for the AI read-aloud plugin's callback interface (see {@link WXTTSAdapter}): what the
 * engine reports while it reads a sentence.
 */
public interface WXTTSCallback {

    void onContentStart();

    void onSentenceStart(int progressStart, int progressEnd);

    void onSpeechProgressChanged(int start, int cur, int end);

    void onSpeechFinish(String utteranceId);

    void onCharDurationChange(int charDuration);

    void onOfflineModeError(int errorCode);
}
