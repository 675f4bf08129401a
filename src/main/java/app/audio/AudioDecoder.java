/*
 * Defines the decoder contract the factories probe: open a configured source, start, read PCM
 * samples or seek, then release, while a callback receives PCM buffers and format changes.
 */
package app.audio;

import com.ixlefen.media.audio.PcmSamples;
import com.ixlefen.media.audio.PlayConfig;

public interface AudioDecoder {

    interface DecoderCallback {
        void onPcmData(byte[] pcm, int len, int channel, int sampleRate);
        void onFormatChanged(int channel, int sampleRate);
    }

    void setCallback(DecoderCallback callback);
    int open(PlayConfig config);
    int start();
    void stop();
    void seek(long timeMs);
    int readSamples(PcmSamples pcmData);
    void release();
    long getDuration();
    int getBitrate();
    int getChannelCount();
    int getSampleRate();
}
