package com.ixlefen.media.audio.sink;

/**
 * Where a player's PCM goes to be heard.
 */
public interface ISink {

    /** Whether the end of playback waits until the buffered audio was rendered. */
    void setWaitingForBufferRenderWhenPlayComplete(boolean waiting);

    /** Gain in dB applied to what is written. */
    void setVolumeGain(float volumeGain);

    /** Milliseconds of audio played so far. */
    long getCurrentTime();
}
