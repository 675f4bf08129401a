package audio.init;

import com.qq.reader.audiobook.player.receiver.AudioPlayReceiver;
import com.qq.reader.core.BaseApplication;

/**
 * Sets up, once per process, what the audio players need before the first play: the receiver that
 * turns the players' broadcasts into listener calls.
 */
public class AudioPlayerInitializer {
    private static AudioPlayReceiver receiver;

    public static synchronized void initialize() {
        if (receiver == null) {
            receiver = new AudioPlayReceiver();
            receiver.registerReceiver2(BaseApplication.getInstance());
        }
    }
}
