/*
 * Defines the eight synthesis status codes, numbered 1 to 8, and the four events an engine reports
 * back: status changes, audio data, text splitting and retry.
 */
package com.evrovan.speech.tts.core;

import org.json.JSONException;

public interface SynthesizerCallback {

    int SYNTHESIZE_STATUS_INIT_SUCC = 1;
    int SYNTHESIZE_STATUS_INIT_FAIL = 2;
    int SYNTHESIZE_STATUS_START = 3;
    int SYNTHESIZE_STATUS_END = 4;
    int SYNTHESIZE_STATUS_FAIL = 5;
    int SG_SYNTHESIZE_STATUS_ING = 6;
    int SG_SYNTHESIZE_STATUS_ENGINE_DESTROYED = 7;
    int SG_SYNTHESIZE_STATUS_ENGINE_DIMMED_TXT = 8;

    void onStatusChanged(int index, Object status, Object ext);

    void onSynthesize(byte[] buf, int tag, int bufOffset, Object dataSize) throws JSONException;

    void onSplit(String txt, String[] splitTexts, Object ret);

    void onRetry(Object ret);
}
