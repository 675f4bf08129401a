/*
 * Passes synthesis callbacks on to whatever SynthesizerCallback is held in the public delegate
 * field, and answers every Synthesizer request and lifecycle call with a no-op. This lets it stand
 * where an engine is expected without producing audio. Each callback is silently dropped while
 * delegate is null. CallbackBuilder lets subclassed builders store a callback through chained
 * setters.
 */
package com.evrovan.speech.tts.core;

import org.json.JSONException;

import synthesis.Synthesizer;

public class CallbackForwarder implements Synthesizer, SynthesizerCallback {

    /**
     * Assigned directly by callers and read on every callback; null is allowed and means events
     * are discarded.
     */
    public SynthesizerCallback delegate;

    @Override
    public synchronized void onRetry(Object ret) {
        if (delegate != null) {
            delegate.onRetry(ret);
        }
    }

    @Override
    public void onSplit(String s, String[] strings, Object o) {
        if (delegate != null) {
            delegate.onSplit(s, strings, o);
        }
    }

    @Override
    public synchronized void onStatusChanged(int cur, Object audioFormat, Object sessionId) {
        if (delegate != null) {
            delegate.onStatusChanged(cur, audioFormat, sessionId);
        }
    }

    @Override
    public synchronized void onSynthesize(byte[] buffer, int bufferLen, int statusCode, Object ret) throws JSONException {
        if (delegate != null) {
            delegate.onSynthesize(buffer, bufferLen, statusCode, ret);
        }
    }

    @Override
    public void synthesize(String text, Object ret) {
    }

    @Override
    public synchronized void synthesize(float speed, float volume, String text, int option, Object o) {

    }

    @Override
    public void synthesize(float speed, float volume, String text, boolean needSplit, boolean quoteMode, float fRatioThreshold, int option, Object o) {

    }

    /** A forwarder holds no engine: nothing to set up or free. */
    @Override
    public void init(Object arg) {
    }

    @Override
    public void destroy(Object arg) {
    }

    public static class CallbackBuilder <T extends CallbackBuilder>{

        public SynthesizerCallback callback;

        /**
         * Returns this cast to T, so a builder declared as Sub extends CallbackBuilder<Sub> gets
         * Sub back and can keep chaining its own setters.
         */
        public T setCallback(SynthesizerCallback callback) {
            this.callback = callback;
            return (T) this;
        }
    }
}
