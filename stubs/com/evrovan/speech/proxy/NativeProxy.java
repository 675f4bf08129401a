package com.evrovan.speech.proxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the offline speech engine's native bridge (a native library shipped with the
 * engine's resources; no registry serves it, and native code does not run here). It finds and
 * connects to its "service" at once, and synthesizes each text as silence: 16 kHz 16-bit mono PCM,
 * 200 ms per character, handed out in one chunk followed by the end of the segment. The splitter's
 * entry points (a, b, c) answer as connect, release and searchService.
 */
public class NativeProxy {

    private static final int BYTES_PER_CHAR = 16000 * 2 / 5;

    private String pendingText;

    /** Non-zero: the service was found. */
    public long searchService(String serviceUrl, String initJson) {
        return 1L;
    }

    /** Zero: connected. */
    public long connect(int mode, String initJson) {
        return 0L;
    }

    /** Takes the text to synthesize ({"text": ...}); zero when accepted. */
    public int textToSpeech(String paramJson) {
        try {
            pendingText = new JSONObject(paramJson).optString("text", "");
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * The next chunk of audio: its length goes in lengthCode[0] (0 once the text is done).
     */
    public byte[] getSpeech(int[] lengthCode) {
        String text = pendingText;
        pendingText = null;
        if (text == null || text.isEmpty()) {
            lengthCode[0] = 0;
            return new byte[0];
        }
        byte[] silence = new byte[text.length() * BYTES_PER_CHAR];
        lengthCode[0] = silence.length;
        return silence;
    }

    public void release(String serviceUrl) {
        pendingText = null;
    }

    public long a(int mode, String initJson) {
        return connect(mode, initJson);
    }

    public void b(String serviceUrl) {
        release(serviceUrl);
    }

    public long c(String serviceUrl, String initJson) {
        return searchService(serviceUrl, initJson);
    }
}
