package listener;

import androidx.annotation.NonNull;

import com.ixlefen.tts.sdk.PlayState;

import app.tts.control.PlayerSource;

/**
 * Told each change of the read-aloud player's state, with the player it comes from.
 */
public interface PlayStateListener {

    void stateDidChange(@NonNull PlayerSource playerSource, @NonNull PlayState oldPlayState,
                        @NonNull PlayState curPlayState);
}
