package playback;

import app.audio3.AudioPlayController;

/**
 * What the audio focus handling needs of the player in use: whether it plays, and pausing and
 * resuming it.
 */
public class AudioPlayerManager {
    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlay() {
        return AudioPlayController.getInstance().isPlaying();
    }

    public void pause() {
        AudioPlayController.getInstance().pause();
    }

    public void start() {
        AudioPlayController.getInstance().resume();
    }
}
