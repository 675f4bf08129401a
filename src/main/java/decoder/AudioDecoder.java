package decoder;

import processor.AudioProcessor;

/**
 * A player's main PCM stage: it changes the tempo (playback speed) and scales the samples by
 * volume and speed gain.
 */
public interface AudioDecoder extends AudioProcessor {

    void setPlaybackSpeed(float playbackSpeed);

    void setSpeed(float speed);

    float getSpeed();

    void setVolume(float volume);

    float getVolume();
}
