/*
 * Selects a decoder for a playback config by opening the registered candidates in list order and
 * keeping the first that opens with status 0 and a supported format.
 */
package app.audio;

import app.common.AudioLogger;
import com.ixlefen.media.audio.PlayConfig;

import java.util.ArrayList;

public abstract class BaseDecoderFactory {
    public final ArrayList<AudioDecoder> decoders = new ArrayList<>();

    /**
     * Rejected candidates are released; returns null when all fail or the list is empty.
     */
    public AudioDecoder createDecoder(PlayConfig playConfig) {

        AudioDecoder audioDecoder = null;
        for (AudioDecoder decoder : decoders) {

            int ret = decoder.open(playConfig);
            int channel = decoder.getChannelCount();
            int sampleRate = decoder.getSampleRate();

            if (ret == 0 && isValidFormat(channel, sampleRate)) {
                audioDecoder = decoder;
                break;
            } else {
                decoder.release();
            }
        }

        AudioLogger.i("BaseDecodeFactory", "decoder = " + (null == audioDecoder ? "null" : audioDecoder.getClass().getSimpleName())) ;
        return audioDecoder;
    }

    /**
     * Mono or stereo only, rate 1 to 48000 Hz; 96000 Hz or 6 channels fail.
     */
    public final boolean isValidFormat(int channel, int sampleRate) {
        return channel > 0 && channel < 3 && sampleRate > 0 && sampleRate <= 48000;
    }

}
