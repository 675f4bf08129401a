package app.tts.control;

import androidx.annotation.Nullable;

import com.ixlefen.tts.basic.platform.voice.VoiceType;
import com.ixlefen.tts.sdk.PlayState;

import control.VolumeProvider;

/**
 * The read-aloud player as its state listeners see it: the book it reads, its state, its voice
 * and the sources it asks for voice, speed and volume. YwTtsSDK is one.
 */
public interface PlayerSource {

    @Nullable
    String getBookId();

    PlayState getPlayState();

    @Nullable
    SpeedProvider getSpeedSource();

    @Nullable
    VoiceType getCurrentVoice();

    @Nullable
    VoiceSelector getVoiceSource();

    @Nullable
    VolumeProvider getVolumeSource();
}
