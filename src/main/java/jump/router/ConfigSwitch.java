package jump.router;

import android.os.Process;
import android.os.SystemClock;

/**
 * Switches of the app's start. While the app is still starting (the first delayMillis after the
 * process began), the store's channels put off their first load and exposure report by
 * delayMillis, so the start is not slowed by them.
 */
public class ConfigSwitch {

    /** How long a channel waits before it loads while the app starts, in ms. */
    public static long delayMillis = 1000L;

    public static boolean isDelayEnabled() {
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime() < delayMillis;
    }
}
