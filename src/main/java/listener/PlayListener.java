package listener;

import androidx.annotation.NonNull;

import exception.TTSException;

/**
 * Told how the read-aloud of a content goes: its start, each sentence range and the character
 * being read, the end, and errors.
 */
public interface PlayListener {

    void onError(@NonNull TTSException exception);

    void onRangeStart(int start, int end);

    void onRangeProgress(int start, int curIndex, int end);

    void onComplete();

    void onContentStart();
}
