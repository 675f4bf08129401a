package com.ixlefen.media.audio;

/**
 * A chunk of decoded 16-bit PCM on its way to the sink: the decoded data, the data after the
 * processors (and its length), and its format and playback speed.
 */
public class PcmSamples {
    public byte[] mPcmData;
    public byte[] mPcmPlayData;
    public int mPlayLength;
    public int mChannel = 1;
    public int mSampleRate = 16000;
    public float mSpeed = 1.0f;
}
