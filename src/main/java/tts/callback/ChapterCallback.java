package tts.callback;

import androidx.annotation.NonNull;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

import java.util.List;

import exception.TTSException;

/**
 * Receives the voices the read-aloud engines offer for a chapter, or the error that stopped the
 * lookup.
 */
public interface ChapterCallback {

    void onSuccess(@NonNull List<? extends VoiceType> voices);

    void onError(@NonNull TTSException exception);
}
