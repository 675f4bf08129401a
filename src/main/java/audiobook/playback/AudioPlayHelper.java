/*
 * Static entry points that start loading a play list. Text-to-speech voices come through the
 * TtsPlayer singleton and real audio play info through AudioPlayDataModel, and both report back
 * via the given AudioListCallback.
 */
package audiobook.playback;

import callback.AudioListCallback;

import com.qq.reader.audiobook.player.model.AudioPlayDataModel;

public class AudioPlayHelper {
    public static void loadTtsData(String bookId, AudioListCallback callback) {
        com.qq.reader.audiobook.tts.TtsPlayer.getInstance().loadVoiceList(bookId, callback);
    }

    public static void loadAudioData(long bookId, boolean needChooseReadAndPlay, AudioListCallback callback) {
        AudioPlayDataModel.requestBookPlayInfo(bookId, needChooseReadAndPlay, callback);
    }

}
