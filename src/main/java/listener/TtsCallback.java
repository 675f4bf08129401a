package listener;

import androidx.annotation.NonNull;

import exception.TTSException;
import tts.speak.Result2;

/**
 * The answer of one read-aloud SDK request (a resource or voice download): progress while it runs,
 * then one result holding the data and the error (code 0 on success).
 */
public interface TtsCallback<T> {

    void onResult(@NonNull Result2<T, TTSException> result);

    void onProgress(long current, long total);
}
