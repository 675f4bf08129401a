package speaker;

import androidx.annotation.Nullable;

import com.ixlefen.tts.basic.entity.Genders;

import java.util.List;

/**
 * A voice offered by an engine's own speaker list, before it becomes a VoiceType: online voices
 * are synthesized by the service, offline ones need their resource files.
 */
public interface Speaker {

    boolean isOffline();

    int getId();

    String getIdentifier();

    String getName();

    /** Characters spoken per unit of time at normal speed (the voice's char duration). */
    int getDefSpeed();

    float getDefPitch();

    float getDefVolumePercent();

    Genders getGenders();

    /** The directory holding the offline voice's files; null for online voices. */
    @Nullable
    String getResource();

    List<String> getResourceFiles();

    float getRate();
}
