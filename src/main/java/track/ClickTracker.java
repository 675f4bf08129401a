package track;

import com.qq.reader.common.monitor.v1.StatEvent2;

/**
 * Click events of the audio player page, one per scene.
 */
public class ClickTracker {

    public static void track(int scene) {
        new StatEvent2.StatEventBuilder("audiobook_player").setAction("click")
                .setValue(String.valueOf(scene)).build().report();
    }
}
