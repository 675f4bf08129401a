package listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

/**
 * Told when the read-aloud player switches voices; from is null for the first voice.
 */
public interface VoiceChangeListener {

    void onVoiceChanged(@Nullable VoiceType from, @NonNull VoiceType to);
}
