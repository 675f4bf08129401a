package app.voice;

import androidx.annotation.NonNull;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

import exception.TTSException;

/**
 * Follows the download of a voice's resources: progress in bytes, then success or the error.
 */
public interface VoiceLoadCallback {

    void onSuccess(@NonNull VoiceType target);

    void onError(@NonNull VoiceType target, @NonNull TTSException error);

    void onProgress(@NonNull VoiceType target, long cur, long total);
}
