package listener;

import androidx.annotation.NonNull;

import com.ixlefen.tts.basic.platform.voice.VoiceType;

import java.util.List;

/**
 * Told the voices the read-aloud engines offer for a book's chapter each time they are loaded.
 */
public interface VoicesListListener {

    void onVoiceListChange(@NonNull String bid, @NonNull String chapterId, @NonNull List<? extends VoiceType> newVoicesList);
}
