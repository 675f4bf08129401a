/*
 * Abstract TTS player, fetched lazily as one shared instance and set up with a voice key and a
 * PlayCallback; TtsListener carries text progress and close events.
 */
package audio.player2;

import androidx.annotation.Nullable;

import com.qq.reader.ServiceRouter;

import component.ComponentInitializer;

/**
 * tts播放接口
 */
public abstract class TtsPlayer implements ComponentInitializer {
    public static volatile TtsPlayer instance;

    /**
     * Same double-checked pattern, using ServiceRouter.getAudioBookFloatWindowService(); a null
     * result is not cached, so the lookup repeats.
     */
    @Nullable
    public static TtsPlayer getInstance() {
        if (instance == null) {
            synchronized (TtsPlayer.class) {
                if (instance == null) {
                    instance = ServiceRouter.getAudioBookFloatWindowService();
                }
            }
        }
        return instance;
    }


    public abstract void setVoice( String voiceKey);


    public abstract void setCallback(PlayCallback listener) ;

    public interface TtsListener {
        void onProgress(String txt, int txtIndex);

        void close();
    }
}
