package startup;

import audio.init.AudioPlayerInitializer;
import app.audio.report.ListenTimeReporter;

/**
 * Run when the player page opens: makes the players' broadcasts reach their listeners, and sends
 * listen time that could not be reported before.
 */
public class AudioStartup {

    public static void run() {
        AudioPlayerInitializer.initialize();
        ListenTimeReporter.reportLocalTime();
    }
}
